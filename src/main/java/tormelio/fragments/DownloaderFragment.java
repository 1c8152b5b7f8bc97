/*
 * Shows three buttons that open the ActivityHome, FullscreenMainActivityInsta and MusicalyActivity
 * screens, and places a native ad in the layout. Each click bumps the static AppConfig.count. When
 * the count lands on a multiple of AppConfig.pageLimit, the click is handed to
 * AdManager.showInterstitial with the button's type; otherwise onAdDone is called straight away.
 * onAdDone maps that type to the activity to start. The AdManager is created in initAds at the end
 * of onCreateView, so it exists before any click can arrive.
 */
package tormelio.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;

import tormelio.FullscreenActivity.AppConfig;
import tormelio.LasAdservices.ads.AdManager;
import tormelio.punjabi_Musicaly.Activity.MusicalyActivity;
import tormelio.punjabi_StatusDownloader.ActivityHome;
import tormelio.punjabi_instsaver.Activities.FullscreenMainActivityInsta;
import tormelio.share.ShareHelper;

public class DownloaderFragment extends BaseFragment implements AdManager.AdListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String argumentOne;
    private String argumentTwo;
    AdManager adHelper;
    private View instaButton;
    private View musicButton;
    private View wappButton;
    /**
     * These are final ints with constant initializers, so Java treats them as constant variables
     * and onAdDone can use them as case labels; they are also the indexes passed to
     * showInterstitial.
     */
    public final int wappType = 1;
    public final int instaType = 2;
    public final int musicType = 3;

    /**
     * Fragments come from this factory so the position travels in the arguments bundle, which
     * Android keeps when it recreates the fragment.
     */
    public static DownloaderFragment newInstance(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("pos", position);
        DownloaderFragment fragment = new DownloaderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Starts loading an interstitial for later clicks and fills native_ad_container with a native
     * ad; adHelper is also the object every click handler calls.
     */
    private void initAds(View v) {
        this.adHelper = new AdManager(getContext(), this);
        this.adHelper.loadInterstitial(true);
        LinearLayout adLay = (LinearLayout) v.findViewById(R.id.native_ad_container);
        this.adHelper.showNativeAd(adLay);
    }

    /**
     * Both NavigationListener hooks are left empty in this fragment.
     */
    @Override
    public void onPageShown() {
    }

    @Override
    public void scrollToTop() {
    }

    // Opens the downloader screen for the given type.
    @Override
    public void onAdDone(int index) {
        // Types 1, 2 and 3 start ActivityHome, FullscreenMainActivityInsta and MusicalyActivity;
        // any other index is ignored. This is reached either directly from a click or through the
        // AdListener callback.
        switch (index) {
            case wappType:
                startActivity(new Intent(getActivity(), ActivityHome.class));
                return;
            case instaType:
                startActivity(new Intent(getActivity(), FullscreenMainActivityInsta.class));
                return;
            case musicType:
                startActivity(new Intent(getActivity(), MusicalyActivity.class));
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them both fields stay null.
        if (getArguments() != null) {
            this.argumentOne = getArguments().getString(ARG_PARAM1);
            this.argumentTwo = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_extras, container, false);
        this.wappButton = view.findViewById(R.id.viewBtnwappstatusdownLoader);
        this.instaButton = view.findViewById(R.id.viewBtninstadownLoader);
        this.musicButton = view.findViewById(R.id.viewBtnmusiclydownLoader);
        this.wappButton.setBackgroundResource(ShareHelper.getSelectableItemBackground(getActivity()));
        this.instaButton.setBackgroundResource(ShareHelper.getSelectableItemBackground(getActivity()));
        this.musicButton.setBackgroundResource(ShareHelper.getSelectableItemBackground(getActivity()));
        // Every pageLimit-th click goes through the interstitial instead of opening the screen directly.
        this.wappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with pageLimit 3 and count starting at 0: clicks one and two open the
                // screen at once, and click three (count 3, remainder 0) shows the interstitial.
                // The count is shared by all three buttons, so those clicks may be on different
                // buttons.
                AppConfig.count = AppConfig.count + 1;
                if (AppConfig.count % AppConfig.pageLimit == 0) {
                    DownloaderFragment.this.adHelper.showInterstitial(wappType, true);
                } else {
                    DownloaderFragment.this.onAdDone(wappType);
                }
            }
        });
        this.instaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same shared counter and rule as the first button, with instaType.
                AppConfig.count = AppConfig.count + 1;
                if (AppConfig.count % AppConfig.pageLimit == 0) {
                    DownloaderFragment.this.adHelper.showInterstitial(instaType, true);
                } else {
                    DownloaderFragment.this.onAdDone(instaType);
                }
            }
        });
        this.musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same shared counter and rule, with musicType.
                AppConfig.count = AppConfig.count + 1;
                if (AppConfig.count % AppConfig.pageLimit == 0) {
                    DownloaderFragment.this.adHelper.showInterstitial(musicType, true);
                } else {
                    DownloaderFragment.this.onAdDone(musicType);
                }
            }
        });
        // initAds must run before the view is returned so that adHelper is non-null when the first
        // click handler fires.
        initAds(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
