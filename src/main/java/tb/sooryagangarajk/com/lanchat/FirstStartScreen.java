/*
 * Hosts the onboarding pager. setContentView must come first so findViewById can find
 * startPagerId, and the pager then takes its pages from startFragmentClass.
 */
package tb.sooryagangarajk.com.lanchat;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/**
 * Onboarding shown while letsStart is unset: the pages of startFragmentClass, the last of which
 * stores the name and starts MainActivity.
 */
public class FirstStartScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_sg_activity_first_start);
        ViewPager pager = findViewById(R.id.startPagerId);
        // The support fragment manager is required because the pages are support-library
        // fragments.
        pager.setAdapter(new startFragmentClass(getSupportFragmentManager()));
    }
}
