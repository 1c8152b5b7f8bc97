// Stand-in for Google Mobile Ads (not served here), written from the app's callers: no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    /**
     * Always false, as loadAd does nothing and the listener is never called.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
