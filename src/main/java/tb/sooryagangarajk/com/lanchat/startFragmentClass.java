/*
 * Pager adapter for the three onboarding pages: positions 0, 1 and 2 give ss_class_screen1, 2 and
 * 3, each built fresh through newInstance. FragmentPagerAdapter calls getItem only for a position
 * it holds no fragment for yet.
 */
package tb.sooryagangarajk.com.lanchat;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

class startFragmentClass extends FragmentPagerAdapter {
    public startFragmentClass(FragmentManager fm) {

        super(fm);
    }

    @Override
    public Fragment getItem(int pos) {
        Fragment fragment;
        Log.d("sgk", "getItem: "+pos);
        switch(pos) {

            case 0:
                fragment = ss_class_screen1.newInstance("");
                break;
            case 1:
                fragment = ss_class_screen2.newInstance("");
                break;
            case 2:
                fragment = ss_class_screen3.newInstance("");
                break;
            // Positions outside 0 to 2 fall back to the first page; the pager asks only for
            // positions below getCount.
            default:
                fragment = ss_class_screen1.newInstance("");
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {

        // If this count is raised without adding a case, the new pages show ss_class_screen1.
        return 3;
    }
}
