// Stand-in for Google's Mobile Ads SDK, which no registry here serves: the callbacks of an ad.
package com.google.android.gms.ads;

/**
 * Only onAdClosed exists here; the SDK's class also has onAdLoaded and onAdFailedToLoad.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
