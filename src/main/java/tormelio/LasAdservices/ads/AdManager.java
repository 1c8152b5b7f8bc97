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
import com.facebook.ads.a_2;
import com.facebook.ads.b_2;
import com.facebook.ads.c_2;
import com.facebook.ads.d_2;
import com.facebook.ads.f;
import com.facebook.ads.i;
import com.facebook.ads.k;
import com.facebook.ads.n;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.g;

import java.util.ArrayList;
import java.util.List;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;
import tormelio.LasAdservices.config.AdPreferences;

/**
 * Loads and shows banner, native and interstitial ads from two networks, picked by the fb flag.
 * Every entry point first checks AdHelper.canShowAds and isRevenueAd.
 */
public class AdManager {

    boolean adShown = false;
    n facebookNativeAd;
    private i facebookInterstitial = null;
    private g adMobInterstitial = null;
    AdListener listener;
    Context context;
    LinearLayout nativeAdView;
    /**
     * Holds the position from the latest showInterstitial so the callbacks registered in
     * loadInterstitial can pass it on to the listener.
     */
    int adPosition;

    public AdManager(Context context, AdListener listener) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * The ad view is built only inside the success callback. Each time that callback runs, another
     * inflated unit is added to layout.
     */
    private void loadNativeAd(final LinearLayout layout) {

        facebookNativeAd = new n(context, context.getResources().getString(R.string.fb_native_id));
        // The callback is attached before the b() call below so it is in place when the request
        // starts.
        facebookNativeAd.a(new d_2() {
            @Override
            public void a(a_2 ad) {
                if (facebookNativeAd.c()) {
                    facebookNativeAd.t();
                }
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflated with attachToRoot false and then added by hand, so the layout's params
                // are applied without attaching it twice.
                nativeAdView = (LinearLayout) inflater.inflate(R.layout.ad_unit, layout, false);
                layout.addView(nativeAdView);
                ImageView nativeAdIcon = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);
                nativeAdTitle.setText(facebookNativeAd.f());
                nativeAdSocialContext.setText(facebookNativeAd.i());
                nativeAdBody.setText(facebookNativeAd.g());
                nativeAdCallToAction.setText(facebookNativeAd.h());
                n.a(facebookNativeAd.d(), nativeAdIcon);
                nativeAdMedia.setNativeAd(facebookNativeAd);
                LinearLayout adChoicesContainer = (LinearLayout) nativeAdView.findViewById(R.id.ad_choices_container);
                b_2 adChoicesView = new b_2(context, facebookNativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Only the title and call-to-action are passed as clickable views. The body, icon
                // and media are not in the list.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                facebookNativeAd.a(layout, clickableViews);
            }

            @Override
            public void a(a_2 ad, c_2 adError) {
            }


            @Override
            public void b(a_2 ad) {
            }

            @Override
            public void c(a_2 ad) {

            }
        });


        facebookNativeAd.b();
    }

    /**
     * Requires loadInterstitial(false) to have run first, because adMobInterstitial stays null
     * until then.
     */
    public void loadAdMobInterstitial() {

        com.google.android.gms.ads.c_2 adRequest =
                new com.google.android.gms.ads.c_2.a_2()
                        .a();
        adMobInterstitial.a(adRequest);

    }

    /**
     * If ads are off or the chosen interstitial is missing or not ready, onAdDone fires at once so
     * the caller never waits. Otherwise the listener is left to the callbacks set up in
     * loadInterstitial.
     */
    public void showInterstitial(int position, boolean fb) {
        adPosition = position;

        AdPreferences adPreferences = AdPreferences.getInstance(context);

        if (AdHelper.canShowAds(context) && adPreferences.isRevenueAd()) {

            if (fb) {
                if (facebookInterstitial != null && facebookInterstitial.b()) {
                    facebookInterstitial.c();
                } else {
                    listener.onAdDone(position);
                }
            } else {
                if (adMobInterstitial != null && adMobInterstitial.a()) {
                    adMobInterstitial.b();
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
        if (AdHelper.canShowAds(context) && adPreferences.isRevenueAd()) {
            loadNativeAd(nativeAdLayout);
        } else {
            nativeAdLayout.setVisibility(View.GONE);
        }

    }

    /**
     * The fb path adds a new banner view to adContainer on every call and hides adView. The other
     * path shows adView and hides adContainer. With ads off, both are hidden.
     */
    public void showBanner(AdView adView, RelativeLayout adContainer, boolean fb) {

        AdPreferences adPreferences = AdPreferences.getInstance(context);

        if (AdHelper.canShowAds(context) && adPreferences.isRevenueAd()) {

            if (fb) {
                com.facebook.ads.g adView2 =
                        new com.facebook.ads.g(context, context.getResources().getString(
                                R.string.fb_banner_id),
                                f.a);
                adContainer.addView(adView2);
                adView2.a();

            } else {
                com.google.android.gms.ads.c_2 adRequest = new com.google.android.gms.ads.c_2.a_2()
                        .a();
                adView.a(adRequest);
                adView.setVisibility(View.VISIBLE);
                adContainer.setVisibility(View.GONE);
                // Returns early so the adView.setVisibility(GONE) at the end does not undo the
                // VISIBLE set above.
                return;
            }

        } else {
            adContainer.setVisibility(View.GONE);
        }
        adView.setVisibility(View.GONE);
    }

    /**
     * Does nothing while ads are off, and both interstitial fields keep their earlier values.
     */
    public void loadInterstitial(boolean fb) {

        AdPreferences adPreferences = AdPreferences.getInstance(context);
        if (AdHelper.canShowAds(context) && adPreferences.isRevenueAd()) {
            if (fb) {
                facebookInterstitial = new i(context, context.getResources().getString(
                        R.string.fb_interstitial_id));
                facebookInterstitial.a();
                try {
                    facebookInterstitial.a(
                            new k() {
                                @Override
                                public void a(a_2 ad) {

                                }

                                @Override
                                public void a(a_2 ad, c_2 error) {
                                }

                                @Override
                                public void b(a_2 ad) {

                                }

                                @Override
                                public void c(a_2 ad) {
                                }

                                @Override
                                public void d(a_2 ad) {
                                }

                                // Reports the stored position, then repeats the a() call made
                                // right after construction.
                                @Override
                                public void e(a_2 ad) {
                                    listener.onAdDone(adPosition);
                                    facebookInterstitial.a();
                                }
                            }
                    );
                } catch (Exception e) {

                }
            } else {
                adMobInterstitial = new g(context);
                adMobInterstitial.a(context.getString(R.string.admob_interstitial_id));
                adMobInterstitial.a(new com.google.android.gms.ads.a_2() {
                    @Override
                    public void c() {
                        // A new request is made before the listener is told, so a later
                        // showInterstitial(…, false) has one pending.
                        loadAdMobInterstitial();
                        listener.onAdDone(adPosition);
                    }
                });
                loadAdMobInterstitial();
            }
        }
    }

    /**
     * onAdDone receives the position given to showInterstitial, or 0 where none was set.
     */
    public interface AdListener {

        void onAdDone(int adPosition);
    }
}
