package tb.sooryagangarajk.com.lanchat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 (chat and its background), 7 (peer details) and 9 (the interstitial's count). */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private Context context;
    private SharedPreferences prefs;
    private DatabaseHandler db;
    private DatagramSocket peer;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        prefs = Loopback.settings();
        db = new DatabaseHandler(context);
        // The stored row makes Ravi the only peer in MainActivity's list and gives the chat one
        // line of history.
        db.addData("aa:aa", "Ravi", "hi", "127.0.0.2");
        peer = new DatagramSocket(new InetSocketAddress("127.0.0.2", 5546));
        // A timeout makes a missing datagram fail the test instead of hanging it.
        peer.setSoTimeout(3000);
    }

    @After
    public void tearDown() {
        peer.close();
    }

    /** Taps the first peer of the home screen and opens the chat it starts. */
    private ChatActivity openChat() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Position 0 is Ravi, the only stored peer. The click only records the started intent, so
        // the chat is built from that intent explicitly.
        MainActivity.personListView.performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    private String receive() throws Exception {
        // A datagram longer than the 1500-byte buffer would be cut short; getLength trims the
        // string to what arrived.
        byte[] buffer = new byte[1500];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        peer.receive(packet);
        return new String(buffer, 0, packet.getLength());
    }

    @Test
    public void showsHistoryAndSendsToThePeer() throws Exception {
        ChatActivity chat = openChat();
        assertEquals("Ravi", ((TextView) chat.findViewById(R.id.nameid)).getText().toString());
        assertEquals(Collections.singletonList("Ravi: hi"), ChatActivity.chatMessageList);

        ChatActivity.msgInput.setText("hello");
        ChatActivity.sendButton.performClick();
        DataFish sent = new JSONHandler().getDataFromJSON(receive());
        assertEquals("hello", sent.msg);
        // A chat message is neither a search probe (sa) nor a reply (rep).
        assertFalse(sent.sa || sent.rep);
        assertEquals(Arrays.asList("Ravi: hi", "You: hello"), ChatActivity.chatMessageList);
        // The outgoing line is stored under Ravi's MAC as well as shown.
        assertEquals(Arrays.asList("Ravi: hi", "You: hello"), db.getAllData("aa:aa"));

        // A second click with nothing typed relies on the first send having emptied the input, so
        // nothing should go out.
        ChatActivity.sendButton.performClick();
        // A short timeout keeps the wait for a datagram that should not come brief; the timeout is
        // the passing path.
        peer.setSoTimeout(300);
        try {
            fail("an empty message went out: " + receive());
        } catch (SocketTimeoutException expected) {
            assertEquals(2, ChatActivity.chatMessageList.size());
        }
    }

    @Test
    public void backgroundFollowsCBKey() {
        // commit writes synchronously, so the chat opened next already sees the new value.
        prefs.edit().putString("CBKey", "w_3").commit();
        View layout = openChat().findViewById(R.id.chatLayoutID);
        // The CBKey value names the drawable used as the chat background.
        assertEquals(R.drawable.w_3, shadowOf(layout.getBackground()).getCreatedFromResId());

        prefs.edit().putString("CBKey", "default").commit();
        // The value default leaves the layout with no background at all.
        assertNull(openChat().findViewById(R.id.chatLayoutID).getBackground());
    }

    @Test
    public void detailsShowThePeerAndClearDeletesItsHistoryAfterYes() {
        openChat().findViewById(R.id.infoBtnId).performClick();
        personDetailsDialog details = (personDetailsDialog) ShadowDialog.getLatestDialog();
        // Each details field shows its value after a leading colon.
        assertEquals(":Ravi", details.nameText.getText().toString());
        assertEquals(":aa:aa", details.macText.getText().toString());
        assertEquals(":127.0.0.2", details.ipText.getText().toString());

        details.clearDbBtn.performClick();
        ClearDBDialog confirm = (ClearDBDialog) ShadowDialog.getLatestDialog();
        // No only closes the dialog, so the stored line must survive.
        confirm.no.performClick();
        assertFalse(confirm.isShowing());
        assertEquals(1, db.getAllData("aa:aa").size());

        details.clearDbBtn.performClick();
        confirm = (ClearDBDialog) ShadowDialog.getLatestDialog();
        // Yes removes the peer's rows, which also drops Ravi from the stored person list. It then
        // empties the open chat's lines, shows a toast and vibrates for 500 ms.
        confirm.yes.performClick();
        assertTrue(db.getAllData("aa:aa").isEmpty());
        assertTrue(db.getAllPersonList().isEmpty());
        assertTrue(ChatActivity.chatMessageList.isEmpty());
        assertEquals("History cleared", ShadowToast.getTextOfLatestToast());
        assertEquals(500, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void countsChatOpeningsForTheInterstitial() {
        Loopback.onTop(ChatActivity.class);
        for (int i = 1; i <= 4; i++) {
            ChatActivity chat = openChat();
            // chatActivityCounts goes up by one per opening. InterstitialAd.isLoaded is always
            // false here, so back must still finish each chat.
            assertEquals(i, ChatActivity.chatActivityCounts);
            chat.onBackPressed();
            assertTrue(chat.isFinishing());
        }
    }
}
