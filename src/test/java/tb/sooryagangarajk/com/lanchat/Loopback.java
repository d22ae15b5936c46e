package tb.sooryagangarajk.com.lanchat;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Keeps the app's traffic on this machine, and plays its peers at 127.0.0.x. */
class Loopback {
    /** Onboarding done, and the search probe sent to 127.0.0.1. */
    static SharedPreferences settings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // letsStart skips onboarding. pro_settings_key is set alongside BIP_add_pref, which
        // DiscoveryTest shows is where the probe goes. commit is synchronous, so activities
        // created right after see the values.
        prefs.edit()
                .putBoolean("letsStart", true)
                .putBoolean("pro_settings_key", true)
                .putString("BIP_add_pref", "127.0.0.1")
                .commit();
        return prefs;
    }

    /** A packet of a peer in the wire format, for GetDataService on 127.0.0.1:5546. */
    static String packet(String name, String msg, String mac, String ip, boolean sa, boolean rep) throws Exception {
        // The value under dataFish is a JSON string holding Gson's encoding of the DataFish, not a
        // nested object.
        return new JSONObject().put("dataFish", new Gson().toJson(new DataFish(name, msg, mac, ip, sa, rep))).toString();
    }

    static void send(String packet) {
        new NetWorkData().sendDataToNetWork(packet, "127.0.0.1");
    }

    /** Sends the packet again until the listener has read it, leaving the main looper alone. */
    static void heard(String packet, String msg) throws Exception {
        // Runs at most 100 rounds of 50 ms, about five seconds, and gives up without failing. It
        // never idles the main looper, so work the service posts stays queued.
        for (int i = 0; i < 100 && (GetDataService.dataFishOBJ == null || !msg.equals(GetDataService.dataFishOBJ.msg)); i++) {
            send(packet);
            Thread.sleep(50);
        }
    }

    /** Runs the main looper until the condition holds, sending the packet (if any) again each round. */
    static void until(Callable<Boolean> condition, String resend) throws Exception {
        // Runs about five seconds at most, 100 rounds of 50 ms. Each round idles the main looper
        // so posted work runs before the next check.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            if (resend != null) {
                send(resend);
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A condition still false after the last round fails the test here.
        assertTrue(condition.call());
    }

    /** What getRunningTasks tells GetDataService is on screen. */
    static void onTop(Class<?> activity) {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The single task's topActivity names the screen reported as shown.
        task.topActivity = new ComponentName(context, activity);
        task.numActivities = 2;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }
}
