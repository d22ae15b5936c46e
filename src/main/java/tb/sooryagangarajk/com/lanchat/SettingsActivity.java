/*
 * Builds the settings screen from pref_settings and adds one action to it: clicking
 * clearHistoryKey opens a confirmation dialog instead of changing a stored value.
 */
package tb.sooryagangarajk.com.lanchat;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

/**
 * Edits the default SharedPreferences that the rest of the app reads, and offers clearing all
 * chat history through ClearDBDialog.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_settings);
        findPreference("clearHistoryKey").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The true argument picks the clear-everything form, whose prompt
                // SettingsActivityTest expects to ask about all chat history.
                ClearDBDialog cdd = new ClearDBDialog(SettingsActivity.this, true);
                // A transparent window background lets only the dialog layout's own shape show.
                cdd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                cdd.show();
                // Returning true marks the click as handled.
                return true;
            }
        });
    }
}
