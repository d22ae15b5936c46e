package tb.sooryagangarajk.com.lanchat;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static tb.sooryagangarajk.com.lanchat.Loopback.packet;
import static tb.sooryagangarajk.com.lanchat.Loopback.send;
import static tb.sooryagangarajk.com.lanchat.Loopback.until;

/**
 * Job 4, and the replies of job 3. One test: the listener keeps UDP port 5546 for the life of
 * the JVM. This device's own address is Robolectric's Wi-Fi default, 0.0.0.0.
 */
@RunWith(RobolectricTestRunner.class)
public class GetDataServiceTest {

    @Test
    public void probesAreListedAndAnsweredUnlessInvisibleRepliesListedOwnPacketsIgnored() throws Exception {
        SharedPreferences prefs = Loopback.settings();
        prefs.edit().putString("example_text", "Asha").commit();
        Robolectric.setupActivity(MainActivity.class);
        Loopback.onTop(MainActivity.class);
        Robolectric.buildService(GetDataService.class).create();

        // a probe joins the list and is answered; the answer, sent to 127.0.0.2:5546, comes back
        // to this listener, which takes it for its own
        until(() -> MainActivity.personList.size() == 1, packet("Ravi", "", "11:11", "127.0.0.2", true, false));
        assertEquals("Ravi", MainActivity.personList.get(0).nm);
        // Nothing is resent here; the test only waits until the last packet read is the reply.
        until(() -> GetDataService.dataFishOBJ.rep, null);
        assertEquals("Asha", GetDataService.dataFishOBJ.nm);
        assertEquals("0.0.0.0", GetDataService.dataFishOBJ.ipAddress);

        // A packet claiming this device's own address must be ignored, which the next step proves
        // by the list reaching 2, not 3.
        send(packet("Self", "", "ee:ee", "0.0.0.0", true, false));
        // A reply (rep true, sa false) is listed just like a probe.
        until(() -> MainActivity.personList.size() == 2, packet("Mira", "", "22:22", "127.0.0.3", false, true));
        assertEquals("Mira", MainActivity.personList.get(1).nm);
        assertEquals(2, MainActivity.personListView.getAdapter().getCount());

        // not visible: a probe is listed but not answered
        prefs.edit().putBoolean("visibilityKey", false).commit();
        until(() -> MainActivity.personList.size() == 3, packet("Kiran", "", "33:33", "127.0.0.4", true, false));
        // Had a reply been sent, it would have come back within this pause and replaced
        // dataFishOBJ with Asha's packet.
        Thread.sleep(300);
        assertEquals("Kiran", GetDataService.dataFishOBJ.nm);
    }
}
