/*
 * Follows incoming messages through the three places they can surface, chosen by the screen
 * Loopback.onTop reports. A message shows in the open chat's list, in a notification, or as speech
 * when MainActivity is shown. Every message is also stored under its sender's MAC in the form
 * name:message. The last part checks that two messages read before the main looper runs are both
 * stored.
 */
package tb.sooryagangarajk.com.lanchat;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tb.sooryagangarajk.com.lanchat.Loopback.packet;
import static tb.sooryagangarajk.com.lanchat.Loopback.until;

/** Job 6. One test: the listener keeps UDP port 5546 for the life of the JVM. */
@RunWith(RobolectricTestRunner.class)
public class ReceivingTest {

    @Test
    public void messagesShowInTheOpenChatOrNotifyOrAreSpokenAndAreStored() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = Loopback.settings();
        DatabaseHandler db = new DatabaseHandler(context);
        // The chat gets its peer as a Gson-encoded DataFish under selectedPersonData.
        Intent open = new Intent(context, ChatActivity.class)
                .putExtra("selectedPersonData", new Gson().toJson(new DataFish("Ravi", "", "aa:aa", "127.0.0.2", false, false)));
        Robolectric.buildActivity(ChatActivity.class, open).setup();
        // With ChatActivity on top, a message from its peer goes into its list rather than into a
        // notification.
        Loopback.onTop(ChatActivity.class);
        Robolectric.buildService(GetDataService.class).create();
        // each packet is sent again until it is seen, as the listener may not be bound yet
        until(() -> ChatActivity.chatMessageList.contains("Ravi: hello"), packet("Ravi", "hello", "aa:aa", "127.0.0.2", false, false));
        assertTrue(db.getAllData("aa:aa").contains("Ravi:hello"));

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Mira is not the open chat's peer, so her message notifies instead.
        until(() -> shadowOf(notifications).size() == 1, packet("Mira", "hey", "bb:bb", "127.0.0.3", false, false));
        Notification note = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Mira", shadowOf(note).getContentTitle().toString());
        assertEquals("hey", shadowOf(note).getContentText().toString());
        assertTrue((note.defaults & Notification.DEFAULT_VIBRATE) != 0);
        // Tapping the notification opens Mira's chat, as the intent saved in contentIntent shows.
        Intent tap = shadowOf(note.contentIntent).getSavedIntent();
        ChatActivity mirasChat = Robolectric.buildActivity(ChatActivity.class, tap).setup().get();
        assertEquals("Mira", ((TextView) mirasChat.findViewById(R.id.nameid)).getText().toString());
        assertTrue(db.getAllData("bb:bb").contains("Mira:hey"));

        // Muting the name leaves the spoken text as the divider and message with a leading space,
        // ' writes hi all'.
        prefs.edit().putBoolean("speakKey", true).putBoolean("nameSpeakKey", false).putString("dividerTextKey", "writes").commit();
        Loopback.onTop(MainActivity.class);
        until(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null, packet("Kiran", "hi all", "cc:cc", "127.0.0.4", false, false));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals(" writes hi all", shadowOf(tts).getLastSpokenText());
        // Speaking replaces notifying, so the only notification is still Mira's.
        assertEquals("Mira", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle().toString());
        assertTrue(db.getAllData("cc:cc").contains("Kiran:hi all"));
        // The TextToSpeech instance is shut down once it has spoken.
        until(() -> shadowOf(tts).isShutdown(), null);

        // no screen open, and a second message in before the main looper runs the first
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        // heard does not idle the main looper, so Dev's message is read before Priya's is handled;
        // both must still be stored.
        Loopback.heard(packet("Priya", "one", "dd:dd", "127.0.0.5", false, false), "one");
        Loopback.heard(packet("Dev", "two", "ee:ee", "127.0.0.6", false, false), "two");
        until(() -> db.getAllData("ee:ee").contains("Dev:two"), null);
        assertTrue(db.getAllData("dd:dd").contains("Priya:one"));
    }
}
