/*
 * Shows two buttons that open the downloads-and-history screen, plus a native ad, and shows an
 * interstitial on every AppConfig.pageLimit-th click. Both click handlers raise the shared static
 * AppConfig.count. On a click with no ad they call onAdDone directly. onAdDone is also the
 * AdManager.AdListener callback, and it starts the activity with an extra that says which list to
 * open.
 */
package tormelio.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;

import tormelio.FullscreenActivity.AppConfig;
import tormelio.FullscreenActivity.punjabi_DownloadsAndHistory;
import tormelio.LasAdservices.ads.AdManager;
import tormelio.share.AppPreferences;
import tormelio.share.ShareHelper;

public class LibraryFragment extends BaseFragment implements AdManager.AdListener{
    private View historyButton;
    private View downloadsButton;
    private AppPreferences activityHelper;
    private FrameLayout adsContainer;

    /**
     * Final fields with constant initializers are constant variables, which lets onAdDone use them
     * as switch case labels; the same codes are passed to showInterstitial.
     */
    public final int typeDownloads = 1;
    public final int typeHistory = 2;
    AdManager adManager;
    public LibraryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_library, container, false);

        activityHelper = new AppPreferences(getActivity());
        historyButton = rootView.findViewById(R.id.viewBtnHistory);
        downloadsButton = rootView.findViewById(R.id.viewBtnDownloads);
        adsContainer = (FrameLayout) rootView.findViewById(R.id.adsContainer);
        historyButton.setBackgroundResource(ShareHelper.getSelectableItemBackground(getActivity()));
        downloadsButton.setBackgroundResource(ShareHelper.getSelectableItemBackground(getActivity()));
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With AppConfig.pageLimit 3, clicks 1 and 2 open the screen at once and click 3
                // shows the interstitial. A pageLimit of 0 makes % throw ArithmeticException.
                AppConfig.count++;
                if (AppConfig.count % AppConfig.pageLimit == 0) {
                    adManager.showInterstitial(typeHistory, true);
                }else{
                    onAdDone(typeHistory);
                }
            }
        });

        downloadsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppConfig.count++;
                if (AppConfig.count % AppConfig.pageLimit == 0) {
                    adManager.showInterstitial(typeDownloads, true);
                }else{
                    onAdDone(typeDownloads);
                }
            }
        });
        // adManager is created here, before the view is returned, so it exists by the time either
        // button can be clicked.
        setupNativeAd(rootView);

        return rootView;
    }
    private void setupNativeAd(View view) {
        adManager = new AdManager(getContext(), this);
        // The interstitial is loaded up front so it is ready for a later click.
        adManager.loadInterstitial(true);
        LinearLayout nativeAdContainer = (LinearLayout) view.findViewById(R.id.native_ad_container);
        adManager.showNativeAd(nativeAdContainer);
    }
    @Override
    public void onPageShown() {

    }

    @Override
    public void scrollToTop() {

    }

    @Override
    public void onAdDone(int type) {
        Intent intent;
        // Stays false for history, so the target screen gets is_from_downloads false in that case.
        boolean isDownloads = false;

        switch (type) {
            case typeDownloads:
                isDownloads = true;
                intent = new Intent(getActivity(), punjabi_DownloadsAndHistory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case typeHistory:
                intent = new Intent(getActivity(), punjabi_DownloadsAndHistory.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            // An unknown type code starts nothing.
            default:
                return;
        }
        intent.putExtra("is_from_downloads", isDownloads);
        startActivity(intent);
    }
}
