/*
 * Supplies onboarding page 2, the one startFragmentClass returns at index 1, plus a factory that
 * stores a text in the fragment's arguments.
 */
package tb.sooryagangarajk.com.lanchat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Onboarding page 2: a short introduction to the app.
 */
public class ss_class_screen2 extends Fragment {

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The false flag returns the view unattached, because the pager adds it to container
        // itself.
        return inflater.inflate(R.layout.f_ss_screen2, container, false);
    }

    /**
     * Factory that stores text under the "msg" argument key.
     */
    public static ss_class_screen2 newInstance(String text) {

        ss_class_screen2 f = new ss_class_screen2();
        Bundle b = new Bundle();
        b.putString("msg", text);

        // Setting arguments before the fragment is attached keeps the text across recreation by
        // the system.
        f.setArguments(b);

        return f;
    }
}
