// Stand-in for Google Mobile Ads (not served here), written from the app's callers: no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
