/* Stand-in for AdMob's InterstitialAd (not served here): never has an ad loaded. */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private String mAdUnitId;
    private AdListener mAdListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // No ad is ever loaded, and nothing is reported to the listener.
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        // Nothing to show: there is never a loaded ad.
    }
}
