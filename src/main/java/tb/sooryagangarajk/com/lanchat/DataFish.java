package tb.sooryagangarajk.com.lanchat;

public class DataFish {

    // saying hi to all ?           sa:true no rep:true
    // message from sender          sa, rep : false
    // reply                        sa :false  : rep:true

    public String nm, msg, mac, ipAddress;
    public boolean sa, rep;

    public DataFish(String name, String msgGot, String Mac, String IP, boolean say_a, boolean reply) {
        this.nm = name;
        this.msg = msgGot;
        this.mac = Mac;
        this.ipAddress = IP;
        this.sa = say_a;
        this.rep = reply;
    }

    public void clearFlags() {
        sa = false;
        rep = false;
    }
}
