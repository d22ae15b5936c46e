/*
 * Opens SettingsActivity from MainActivity's settings button and checks two effects. Ticking
 * offlineUsers empties the peer list of a newly created MainActivity. The clear-history entry asks
 * first and then wipes all stored conversations.
 */
package tb.sooryagangarajk.com.lanchat;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void settingsChangeWhatTheAppDoesAndClearAllHistory() {
        Loopback.settings();
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.addData("aa:aa", "Ravi", "hi", "127.0.0.2");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.settingsbtn.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();

        ((CheckBoxPreference) settings.findPreference("offlineUsers")).setChecked(true);
        // Checking the preference writes offlineUsers to the default preferences, which the new
        // MainActivity reads.
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(0, MainActivity.personList.size());

        Preference clearAll = settings.findPreference("clearHistoryKey");
        // The listener is called directly rather than by tapping the preference row.
        clearAll.getOnPreferenceClickListener().onPreferenceClick(clearAll);
        ClearDBDialog confirm = (ClearDBDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to clear all chat history?",
                ((TextView) confirm.findViewById(R.id.txt_dia)).getText().toString());
        // Yes clears every conversation, here Ravi's one stored line.
        confirm.yes.performClick();
        assertTrue(db.getAllData("aa:aa").isEmpty());
    }
}
