/*
 * Builds and reads the JSON messages that peers exchange. Each message is a JSON object with one
 * key, "dataFish", whose value is itself a string holding a Gson-serialized DataFish, so reading
 * it takes two parses. The sender name from the "example_text" preference and the message text are
 * Java-escaped before serialization, and getDataFromJSON unescapes them; the MAC and IP are sent
 * as they are. The builders differ only in message text and flags: a chat message sets neither SA
 * nor REP, the search probe sets SA and the reply sets REP.
 */
package tb.sooryagangarajk.com.lanchat;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.text.format.Formatter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHandler {

    public String getResultantMsg(Context context, String input, boolean SA, boolean REP) {

        String MAC = getMAC();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String userName = sharedPref.getString("example_text", "");
        // Escaped so that quotes or line breaks in the name travel safely inside the JSON. For
        // example, a name containing "hi" in quotes is sent with each quote written as \" and is
        // restored by getDataFromJSON.
        userName = StringEscapeUtils.escapeJava(userName);

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        int ip = 0;
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            ip = wifiInfo.getIpAddress();
        }

        String MyIP = Formatter.formatIpAddress(ip);
        String resultantString = "";
        try {
            JSONObject jsonObject = new JSONObject();
            Gson gson = new GsonBuilder().create();
            DataFish dataFish = new DataFish(userName, StringEscapeUtils.escapeJava(input), MAC, MyIP, SA, REP);
            // The DataFish JSON goes in as a string value, so the outer object escapes it once
            // more. The receiver must read it with getString and parse it again, as
            // getDataFromJSON does.
            jsonObject.put("dataFish", gson.toJson(dataFish));
            resultantString = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultantString;
    }

    public String getJSONMSG(Context context, String input) {
        return getResultantMsg(context, input, false, false);
    }

    /**
     * Parses the outer object, takes the "dataFish" string and lets Gson map it to a DataFish,
     * then reverses the escaping of msg and nm. Returns null when the text is not a JSON object or
     * has no "dataFish" key.
     */
    public DataFish getDataFromJSON(String text) {
        DataFish dataFishOBJ = null;
        try {
            JSONObject jsonObject = new JSONObject(text);
            Gson gson = new GsonBuilder().create();
            dataFishOBJ = gson.fromJson(jsonObject.getString("dataFish"), DataFish.class);
            dataFishOBJ.msg = StringEscapeUtils.unescapeJava(dataFishOBJ.msg);
            dataFishOBJ.nm = StringEscapeUtils.unescapeJava(dataFishOBJ.nm);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataFishOBJ;
    }

    /**
     * True only when the text parses as a JSON object; arrays and plain text give false.
     */
    public boolean isJSON(String text) {
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException ex) {
            return false;
        }
    }

    /**
     * Discovery probe with an empty message and SA set. As in getResultantMsg, the name is
     * Java-escaped, for getDataFromJSON unescapes it.
     */
    public String getStringToSearchDataFish(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String userName = StringEscapeUtils.escapeJava(sharedPref.getString("example_text", ""));
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = 0;
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            ip = wifiInfo.getIpAddress();
        }
        String MyIP = Formatter.formatIpAddress(ip);
        String MAC = getMAC();

        DataFish dataFish = new DataFish(userName, "", MAC, MyIP, true, false);
        JSONObject jsonObject = new JSONObject();
        Gson gson = new GsonBuilder().create();
        try {
            jsonObject.put("dataFish", gson.toJson(dataFish));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Counterpart of the search probe, with the same sender details and empty message, but with
     * REP set instead of SA.
     */
    public String getStringToReplyDataFish(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String userName = StringEscapeUtils.escapeJava(sharedPref.getString("example_text", ""));
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = 0;
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            ip = wifiInfo.getIpAddress();
        }
        String MyIP = Formatter.formatIpAddress(ip);
        String MAC = getMAC();

        DataFish dataFish = new DataFish(userName, "", MAC, MyIP, false, true);
        JSONObject jsonObject = new JSONObject();
        Gson gson = new GsonBuilder().create();
        try {
            jsonObject.put("dataFish", gson.toJson(dataFish));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Formats the hardware address of the interface named wlan0 as lowercase hex bytes joined by
     * colons, with no zero padding: bytes 02 0A FF give "2:a:ff". Returns an empty string when
     * there is no such interface, its address is null, or the lookup throws.
     */
    public String getMAC() {
        try {
            List<NetworkInterface> networkInterfaceList = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : networkInterfaceList) {
                if (!networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

                byte[] MACBytes = networkInterface.getHardwareAddress();
                if (MACBytes == null) {
                    return "";
                }

                StringBuilder macText = new StringBuilder();
                for (byte b : MACBytes) {
                    // The & 0xFF turns a negative byte such as -1 into 255, so it prints "ff"
                    // rather than "ffffffff".
                    macText.append(Integer.toHexString(b & 0xFF) + ":");
                }

                if (macText.length() > 0) {
                    // Drops the trailing colon that the loop leaves.
                    macText.deleteCharAt(macText.length() - 1);
                }
                return macText.toString();
            }
            return "";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }
}
