/* Stand-in for AdMob's AdListener (not served here): never has an ad loaded, so these hooks are
 * never called by the stand-in InterstitialAd. */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
