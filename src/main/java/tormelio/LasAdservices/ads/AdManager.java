/*
 * Places Facebook and AdMob ads (native, banner and interstitial) and skips all of them unless
 * AdHelper.canShowAds and AdPreferences.isRevenueAd both allow it. Interstitials take two steps:
 * loadInterstitial creates and requests the ad for one network, and a later showInterstitial on
 * that same network shows it only if it has finished loading. When no ad is shown,
 * showInterstitial calls the listener's onAdDone at once. When one is shown, the dismissal
 * callback reports the position saved in adPosition and then requests a fresh ad. Native ads are
 * requested by showNativeAd and filled into the caller's layout when they arrive.
 */
package tormelio.LasAdservices.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;
import tormelio.LasAdservices.config.AdPreferences;

public class AdManager {

    boolean adShown = false;
    /**
     * Holds the latest native request; each loadNativeAd call replaces it, and the load callback
     * reads this field rather than its ad argument.
     */
    NativeAd facebookNativeAd;
    private InterstitialAd facebookInterstitial = null;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial = null;
    /**
     * Told through onAdDone each time an interstitial step ends, whether the ad was shown, missing
     * or disabled.
     */
    AdListener listener;
    Context context;
    LinearLayout nativeAdView;
    /**
     * The dismissal callbacks get no position of their own, so showInterstitial stores it here for
     * them to report.
     */
    int adPosition;

    public AdManager(Context context, AdListener listener) {
        this.listener = listener;
        this.context = context;
    }

    private void loadNativeAd(final LinearLayout layout) {

        // Every call builds a new request from the resource ad id, so earlier native ads stop
        // being referenced by this manager.
        facebookNativeAd = new NativeAd(context, context.getResources().getString(R.string.fb_native_id));
        // The callback is attached before the loadAd() call below so it is in place when the request
        // starts.
        facebookNativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Drops any view binding the ad already holds, so the registration at the end of
                // this callback starts from a clean state.
                if (facebookNativeAd.isAdLoaded()) {
                    facebookNativeAd.unregisterView();
                }
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflated with attachToRoot false and then added by hand, so each successful load
                // adds one more child to layout.
                nativeAdView = (LinearLayout) inflater.inflate(R.layout.ad_unit, layout, false);
                layout.addView(nativeAdView);
                ImageView nativeAdIcon = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);
                nativeAdTitle.setText(facebookNativeAd.getAdTitle());
                nativeAdSocialContext.setText(facebookNativeAd.getAdSocialContext());
                nativeAdBody.setText(facebookNativeAd.getAdBody());
                nativeAdCallToAction.setText(facebookNativeAd.getAdCallToAction());
                // The SDK helper fetches the icon into the view; title, body and button text are
                // set directly above.
                NativeAd.downloadAndDisplayImage(facebookNativeAd.getAdIcon(), nativeAdIcon);
                nativeAdMedia.setNativeAd(facebookNativeAd);
                LinearLayout adChoicesContainer = (LinearLayout) nativeAdView.findViewById(R.id.ad_choices_container);
                // The AdChoices view is built for this ad and placed in its own container inside
                // the inflated unit.
                AdChoicesView adChoicesView = new AdChoicesView(context, facebookNativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and the call-to-action button are registered as clickable, with
                // the caller's layout as the ad's container view.
                facebookNativeAd.registerViewForInteraction(layout, clickableViews);
            }

            // A failed load leaves the layout untouched, with no unit added and nothing hidden.
            @Override
            public void onError(Ad ad, AdError adError) {
            }


            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });


        facebookNativeAd.loadAd();
    }

    /**
     * Requires the AdMob interstitial created by loadInterstitial(false); it sends a default
     * request that carries no extra targeting.
     */
    public void loadAdMobInterstitial() {

        com.google.android.gms.ads.AdRequest adRequest =
                new com.google.android.gms.ads.AdRequest.Builder()
                        .build();
        adMobInterstitial.loadAd(adRequest);

    }

    /**
     * fb selects the network and must match the earlier loadInterstitial call. Example: with ads
     * allowed and fb true but the Facebook ad still loading, onAdDone(position) runs at once. Once
     * loaded, the ad shows and onAdDone comes only after dismissal.
     */
    public void showInterstitial(int position, boolean fb) {
        // Saved before any branch, so a later dismissal reports this call's position and not an
        // older one.
        adPosition = position;

        AdPreferences adPreferences = AdPreferences.getInstance(context);

        if (AdHelper.canShowAds(context) && adPreferences.isRevenueAd()) {

            if (fb) {
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                    facebookInterstitial.show();
                } else {
                    listener.onAdDone(position);
                }
            } else {
                if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                    adMobInterstitial.show();
                } else {
                    listener.onAdDone(position);
                }
            }

        } else {
            listener.onAdDone(position);
        }
    }

    public void showNativeAd(LinearLayout nativeAdLayout) {
        AdPreferences adPreferences = AdPreferences.getInstance(context);
        // When ads are not allowed, the slot is hidden rather than left empty.
        if (AdHelper.canShowAds(context) && adPreferences.isRevenueAd()) {
            loadNativeAd(nativeAdLayout);
        } else {
            nativeAdLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Traces: fb true adds a Facebook banner to adContainer and hides adView at the end; fb false
     * loads and shows adView and hides adContainer; ads disallowed hides both views.
     */
    public void showBanner(AdView adView, RelativeLayout adContainer, boolean fb) {

        AdPreferences adPreferences = AdPreferences.getInstance(context);

        if (AdHelper.canShowAds(context) && adPreferences.isRevenueAd()) {

            if (fb) {
                com.facebook.ads.AdView facebookBanner =
                        new com.facebook.ads.AdView(context, context.getResources().getString(
                                R.string.fb_banner_id),
                                AdSize.BANNER_HEIGHT_50);
                // Each call adds another banner view to the container.
                adContainer.addView(facebookBanner);
                facebookBanner.loadAd();

            } else {
                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                        .build();
                adView.loadAd(adRequest);
                adView.setVisibility(View.VISIBLE);
                adContainer.setVisibility(View.GONE);
                // Returning here keeps the final line from hiding the AdMob view that was just
                // made visible.
                return;
            }

        } else {
            adContainer.setVisibility(View.GONE);
        }
        adView.setVisibility(View.GONE);
    }

    /**
     * Creates a new interstitial for the chosen network on each call and replaces the one held
     * before; when ads are disallowed, nothing is created.
     */
    public void loadInterstitial(boolean fb) {

        AdPreferences adPreferences = AdPreferences.getInstance(context);
        if (AdHelper.canShowAds(context) && adPreferences.isRevenueAd()) {
            if (fb) {
                facebookInterstitial = new InterstitialAd(context, context.getResources().getString(
                        R.string.fb_interstitial_id));
                facebookInterstitial.loadAd();
                // Any exception thrown while attaching the listener is caught here and not
                // reported.
                try {
                    facebookInterstitial.setAdListener(
                            new InterstitialAdListener() {
                                @Override
                                public void onAdLoaded(Ad ad) {

                                }

                                @Override
                                public void onError(Ad ad, AdError error) {
                                }

                                @Override
                                public void onAdClicked(Ad ad) {

                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }

                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                }

                                // Reports the stored position, then repeats the loadAd() call made
                                // right after construction.
                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    listener.onAdDone(adPosition);
                                    facebookInterstitial.loadAd();
                                }
                            }
                    );
                } catch (Exception e) {

                }
            } else {
                adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
                adMobInterstitial.setAdUnitId(context.getString(R.string.admob_interstitial_id));
                // On close, a new request starts before the caller is told, so the next
                // showInterstitial can find a loaded ad.
                adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadAdMobInterstitial();
                        listener.onAdDone(adPosition);
                    }
                });
                loadAdMobInterstitial();
            }
        }
    }

    /**
     * Implemented by callers that need to carry on after an interstitial step; the int is the
     * position passed to showInterstitial.
     */
    public interface AdListener {

        void onAdDone(int adPosition);
    }
}
