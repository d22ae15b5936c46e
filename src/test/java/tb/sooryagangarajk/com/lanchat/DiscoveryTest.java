package tb.sooryagangarajk.com.lanchat;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the search probe goes by UDP to port 5546 of the broadcast address. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    private SharedPreferences prefs;
    private DatagramSocket peer;

    @Before
    public void setUp() throws Exception {
        prefs = Loopback.settings();
        // The stored name travels in the probe's nm field.
        prefs.edit().putString("example_text", "Asha").commit();
        peer = new DatagramSocket(new InetSocketAddress("127.0.0.1", 5546));
        // Up to five seconds are allowed for the probe to arrive before the test fails.
        peer.setSoTimeout(5000);
    }

    @After
    public void tearDown() {
        peer.close();
    }

    private DataFish receiveProbe() throws Exception {
        byte[] buffer = new byte[1500];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        peer.receive(packet);
        return new JSONHandler().getDataFromJSON(new String(buffer, 0, packet.getLength()));
    }

    @Test
    public void probeGoesToTheCustomBroadcastAddress() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        DataFish probe = receiveProbe();
        assertTrue(probe.sa);
        assertEquals("Asha", probe.nm);
    }

    @Test
    public void invalidCustomAddressWarnsAndFallsBackToDhcp() throws Exception {
        // 300 is out of range for an address octet, so this custom address is rejected.
        prefs.edit().putString("BIP_add_pref", "300.1.1.1").commit();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F; // 127.0.0.1, low byte first
        dhcp.netmask = 0xFFFFFFFF;
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(dhcp);

        Robolectric.setupActivity(MainActivity.class);
        assertTrue(receiveProbe().sa);
        // The warning toast is queued on the main looper, which has to run before the toast can be
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("Invalid Broadcast Ip Address", ShadowToast.getTextOfLatestToast());
        // The derived address replaces the invalid one in the preference.
        assertEquals("127.0.0.1", prefs.getString("BIP_add_pref", ""));
    }
}
