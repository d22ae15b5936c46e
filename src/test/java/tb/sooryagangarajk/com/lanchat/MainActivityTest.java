/*
 * Covers MainActivity after onboarding. It checks the peer list built from stored conversations
 * and the offlineUsers switch. It also checks the start of GetDataService, both directly and
 * through an hourly alarm, and the double-back exit. Loopback.settings runs before each test so no
 * onboarding screen interferes.
 */
package tb.sooryagangarajk.com.lanchat;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 2, the peer list, and the start of GetDataService by MainActivity and its alarm (job 4). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Loopback.settings();
    }

    @Test
    public void listsStoredPeersUnlessOfflineUsersIsSet() {
        DatabaseHandler db = new DatabaseHandler(context);
        // Two stored conversations should give two rows, in insertion order.
        db.addData("aa:bb", "Asha", "hi", "127.0.0.2");
        db.addData("cc:dd", "Ravi", "hello", "127.0.0.3");

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(2, MainActivity.personListView.getAdapter().getCount());
        View row = MainActivity.personListView.getAdapter().getView(1, null, MainActivity.personListView);
        assertEquals("Ravi", ((TextView) row.findViewById(R.id.NameTextId)).getText().toString());
        assertEquals("127.0.0.3", ((TextView) row.findViewById(R.id.IpTextId)).getText().toString());
        // The swipe-down hint is hidden while the list has rows.
        assertEquals(View.INVISIBLE, MainActivity.swipeDownImage.getVisibility());
        // With letsStart set, no onboarding activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // offlineUsers hides stored peers, and only a newly created MainActivity reads it. With an
        // empty list the hint shows.
        Loopback.settings().edit().putBoolean("offlineUsers", true).commit();
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(0, MainActivity.personListView.getAdapter().getCount());
        assertEquals(View.VISIBLE, MainActivity.swipeDownImage.getVisibility());
    }

    @Test
    public void startsTheListenerAndItsHourlyAlarm() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(GetDataService.class.getName(), service.getComponent().getClassName());

        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // 3600000 ms is one hour.
        assertEquals(3600000, alarm.interval);
        // the alarm reaches AlarmReceiverLifeLog through the manifest, which starts the service
        alarm.operation.send();
        // Idling the looper delivers the broadcast so the receiver can start the service.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(GetDataService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void backOnceWarnsAndTheWindowClosesAfterTwoSeconds() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.onBackPressed();
        assertEquals("Please click back again to exit", ShadowToast.getTextOfLatestToast());
        // Resetting lets the next check see only a toast raised after this point.
        ShadowToast.reset();
        // After the two-second window, back warns again instead of exiting.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.onBackPressed();
        assertNotNull(ShadowToast.getLatestToast());
    }
}
