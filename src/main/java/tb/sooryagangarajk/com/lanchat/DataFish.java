/*
 * A message record sent between devices as JSON and also used for stored contacts; the sa and rep
 * flags pick greeting, reply or plain message, as the comment below lists.
 */
package tb.sooryagangarajk.com.lanchat;

public class DataFish {

    // saying hi to all ?           sa:true no rep:true
    // message from sender          sa, rep : false
    // reply                        sa :false  : rep:true

    public String nm, msg, mac, ipAddress;
    public boolean sa, rep;

    public DataFish(String name, String msg, String mac, String ipAddress, boolean sayAll, boolean reply) {
        this.nm = name;
        this.msg = msg;
        this.mac = mac;
        this.ipAddress = ipAddress;
        this.sa = sayAll;
        this.rep = reply;
    }

    public void clearFlags() {
        sa = false;
        rep = false;
    }
}
