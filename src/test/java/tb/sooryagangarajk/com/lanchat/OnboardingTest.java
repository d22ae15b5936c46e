/*
 * Walks the first launch. Without letsStart, MainActivity hands over to FirstStartScreen, whose
 * pager has three pages. The last page's button must refuse an empty name, then store the name and
 * letsStart and go on to MainActivity. The privacy text on that page vibrates and opens the policy
 * through a view intent.
 */
package tb.sooryagangarajk.com.lanchat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Test
    public void firstLaunchAsksTheNameOnTheLastPage() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // letsStart is left unset, which is what sends MainActivity to onboarding.
        prefs.edit().putBoolean("pro_settings_key", true).putString("BIP_add_pref", "127.0.0.1").commit();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Intent onboarding = shadowOf(main).getNextStartedActivity();
        assertEquals(FirstStartScreen.class.getName(), onboarding.getComponent().getClassName());

        FirstStartScreen first = Robolectric.buildActivity(FirstStartScreen.class, onboarding).setup().get();
        ViewPager pager = first.findViewById(R.id.startPagerId);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(((startFragmentClass) pager.getAdapter()).getItem(1) instanceof ss_class_screen2);
        // Jumping straight to page 2 without animation, then idling, makes the pager build that
        // page's views, including StartBTNID.
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();

        first.findViewById(R.id.StartBTNID).performClick();
        assertEquals("Fill your name", ShadowToast.getTextOfLatestToast());
        // With an empty name neither key is written.
        assertFalse(prefs.contains("example_text") || prefs.contains("letsStart"));

        first.findViewById(R.id.ppTxt).performClick();
        assertTrue(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        Intent policy = shadowOf(first).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(Uri.parse("http://policies.example/privacy_policies/lanchat.html"), policy.getData());

        ((EditText) first.findViewById(R.id.nameId)).setText("Asha");
        // With a name, the click writes both keys, starts MainActivity and finishes the onboarding
        // screen so back cannot return to it.
        first.findViewById(R.id.StartBTNID).performClick();
        assertEquals("Asha", prefs.getString("example_text", ""));
        assertTrue(prefs.getBoolean("letsStart", false));
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
    }
}
