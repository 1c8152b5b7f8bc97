// Stand-in for Facebook Audience Network (not served here), written from the app's callers: no ad ever loads.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
