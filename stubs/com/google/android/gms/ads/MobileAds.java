// Stand-in for Google's Mobile Ads SDK, which no registry here serves: there is no ad network, so
// initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * applicationCode is ignored here; the SDK takes it as the app's ad ID.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
