/*
 * Hosts the app's main screen: a four-page ViewPager kept in step with a bottom tab bar, a toolbar
 * menu for search, sharing, rating and mail, and a go-to-top button that forwards to the visible
 * page. onCreate sets up crash reporting, the push topic subscription, analytics and permission
 * requests. When the network is up at create time, it also starts delayed ad tasks and the update
 * check. Any incoming view link or video model is passed on to punjabi_VideoViewActivity. The
 * pager and the tab bar update each other, and selectedMenuId stops that from looping. A local
 * broadcast receiver is registered in onResume and unregistered in onPause, and leaving takes two
 * back presses within two seconds.
 */
package tormelio.FullscreenActivity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Random;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;

import tormelio.LasAdservices.LasActivity.Fullscreen_ExitActivity;
import tormelio.LasAdservices.config.AdPreferences;
import tormelio.LasAdservices.config.NetworkHelper;
import tormelio.LasAdservices.config.ServerConfig;
import tormelio.LasAdservices.model.AdItem;
import tormelio.LasAdservices.tasks.FirstStartTask;
import tormelio.LasAdservices.tasks.GroupAppsTask;
import tormelio.LasAdservices.tasks.RevenueCheckTask;
import tormelio.fcm.NotificationHelper;
import tormelio.fcm.NotificationInfo;
import tormelio.fragments.CategoriesFragment;
import tormelio.fragments.DownloaderFragment;
import tormelio.fragments.LibraryFragment;
import tormelio.fragments.VideoListFragment;
import tormelio.model.VideoModel;
import tormelio.punjabi_utils.AppConstants;
import tormelio.punjabi_utils.MyApplication;
import tormelio.share.ShareHelper.NavigationListener;
import tormelio.share.ShareHelper;

public class MainActivity extends punjabi_FullscreenBaseActivity {
    /**
     * Menu id of the tab the pager last showed. onPageSelected sets it before moving the tab bar,
     * so the tab listener can tell a pager-driven change from a user tap. It starts at 0, so the
     * first tab event is not skipped.
     */
    private int selectedMenuId = 0;
    BottomBar bottomBar;
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;
    View selectedTabView;
    public ViewGroup rootLayout;
    FloatingActionButton fabGoToTop;
    Toolbar toolbar;
    private View bottomBarContainer;
    /**
     * True only during the two-second window opened by the first back press.
     */
    private boolean backPressedOnce = false;

    /**
     * Tracks whether the go-to-top button is shown, so hideFab and showFab only touch the button
     * when the state changes. It starts false to match the GONE visibility set in onCreate.
     */
    private boolean fabVisible = false;
    public ArrayList<AdItem> adItems;
    SharedPreferences.Editor loginEditor;
    SharedPreferences loginPrefs;
    /**
     * Read from the login preferences in onCreate. The delayed connection toast fires only when it
     * is true.
     */
    Boolean rememberMe = false;
    String savedUser = "";
    String savedPass = "";
    /**
     * Read from the prefs file in loadAds, true when the key is absent. Decides whether
     * FirstStartTask runs.
     */
    Boolean firstStart;
    String lasAppId;
    String[] fruitNames;
    /**
     * Holds the intent action first; for view links handleIntent then overwrites it with the vid
     * query value.
     */
    String action;
    /**
     * Firebase Analytics API
     */
    private FirebaseAnalytics analyticsTracker;
    SearchView searchView;
    private BroadcastReceiver registrationReceiver;
    /**
     * Carries exitRunnable, so onBackPressed can cancel a pending exit hint with removeCallbacks.
     */
    Handler handler = new Handler();
    /**
     * Created in onCreate before the first network check and before any delayed toast reads it.
     */
    NetworkHelper networkChecker;
    private String videoId;
    private String videoTitle;
    private String imageUrl;


    /**
     * Turns a launching intent into a video screen. A view link supplies the id through its vid
     * query parameter; any other intent must carry a serialized VideoModel with a non-empty id.
     * Either way punjabi_VideoViewActivity gets the id as the video_id extra. A view intent
     * without data, or a missing or id-less model, starts nothing.
     */
    private void handleIntent(Intent intent) {

        Intent mIntent;

        if (intent != null) {
            action = intent.getAction();
            // An intent with no action fails this test and falls to the model branch.
            if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_VIEW)) {
                Uri data = intent.getData();
                if (data == null) {
                    return;
                }

                // Example: a link whose query contains vid=abc123 sends video_id abc123, while a
                // link without vid sends a null id.
                action = data.getQueryParameter("vid");
                mIntent = new Intent(MainActivity.this, punjabi_VideoViewActivity.class);
                mIntent.putExtra("video_id", action);

            } else {
                VideoModel model = (VideoModel) intent.getSerializableExtra("video_model");

                if (model == null || TextUtils.isEmpty(model.getId())) {
                    return;
                }
                mIntent = new Intent(MainActivity.this, punjabi_VideoViewActivity.class);
                mIntent.putExtra("video_id", model.getId());
            }

            startActivity(mIntent);
        }
    }

    /**
     * Supplies the four pages in the order the bottom tabs map to them: categories, trending list,
     * downloader, library. FragmentPagerAdapter creates each page once through getItem and keeps
     * it, which is why instantiateItem in setupBottomBar returns the live fragment.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(MainActivity mainActivity, FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must agree with the four positions in getItem and the four tab cases in
            // setupBottomBar.
            return 4;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return CategoriesFragment.newInstance();
                case 1:
                    return VideoListFragment.newInstance(0);
                case 2:
                    return DownloaderFragment.newInstance(0);
                case 3:
                    return new LibraryFragment();

                default:
                    // Not reached while getCount returns 4.
                    return null;
            }
        }
    }

    /**
     * Confirm dialog: the listener runs only on OK, and Cancel just closes it.
     */
    private void showAlert(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", null)
                .create().show();
    }

    /**
     * Copies optional launch extras into fields; each is null when the intent lacks it.
     */
    private void readIntentExtras() {
        videoId = getIntent().getStringExtra("VIDEO_ID");
        videoTitle = getIntent().getStringExtra("VIDEO_TITLE");

        imageUrl = getIntent().getStringExtra("IMG");
    }

    /**
     * Attaches fixed identity values to crash reports. onCreate calls it right after Fabric.with
     * has set up Crashlytics.
     */
    private void setCrashlyticsUser() {
        Crashlytics.setUserIdentifier("12345");
        Crashlytics.setUserEmail("user@fabric.io");
        Crashlytics.setUserName("Test User");
    }

    /**
     * Configures the rating prompt. The positive button opens the store app and falls back to the
     * web store page.
     */
    private void showRateDialog() {
        AppRate.with(MainActivity.this)
                .setInstallDays(1)
                .setLaunchTimes(5)
                .setRemindInterval(2)
                .setShowLaterButton(true)
                .setDebug(false)

                .setOnClickButtonListener(new OnClickButtonListener() {
                    @Override
                    public void onClickButton(int which) {
                        // Only the positive button opens the store page
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) { // Google Play app is not installed, open the store link in a browser
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                                startActivity(intent);
                            }
                        }
                    }
                })
                .monitor();
        // monitor() counts this launch. The dialog shows only once the app has been installed at
        // least 1 day and launched 5 times; the later button asks again after 2 days.
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    /**
     * Reads the update flag kept in the ad preferences and opens the update dialog when it is set.
     * onCreate calls this only when a network is available.
     */
    private void checkForUpdate() {
        AdPreferences adPreferences = AdPreferences.getInstance(this);
        Log.e("MainActivity", "updatecheck: " + adPreferences.isUpdateAvailable());
        if (adPreferences.isUpdateAvailable()) {
            showUpdateDialog();
        }
    }

    Dialog updateDialog;

    /**
     * The dialog is non-cancelable, so back and outside taps leave it open; only its two buttons
     * end it.
     */
    private void showUpdateDialog() {


        updateDialog = new Dialog(MainActivity.this);
        updateDialog.setCancelable(false);
        /***********************ZOOM IN Animation**************************************************************/

        ObjectAnimator oa1;
        // Zoom-in on the decor view from scale 0 and alpha 0 to full size over 1000 ms. It is
        // started before show, so the first frames already draw at the animated values.
        oa1 = ObjectAnimator.ofPropertyValuesHolder(
                updateDialog.getWindow().getDecorView(),
                PropertyValuesHolder.ofFloat("scaleX", 0f,
                        1f),

                PropertyValuesHolder.ofFloat("scaleY", 0f, 1f),
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f));
        oa1.setDuration(1000);
        oa1.start();
        updateDialog.setContentView(R.layout.dialog_update);
        // A transparent window background means only the layout's own shape shows during the zoom.
        updateDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));

        View btnSave = updateDialog.findViewById(R.id.btn_save);
        // btn_share serves as the dismiss button.
        View btnCancel = updateDialog.findViewById(R.id.btn_share);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) { // no store app: open the store page in a browser
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                // Dismisses after the store intent has been started, whether the store app or the
                // browser received it.
                updateDialog.dismiss();
            }
        });


        btnCancel.setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {
                /***********************ZOOM OUT Animation**************************************************************/
                ObjectAnimator oa1;
                // Reverses the opening zoom. Dismissal waits for onAnimationEnd, so the dialog
                // shrinks to nothing before it disappears.
                oa1 = ObjectAnimator.ofPropertyValuesHolder(
                        updateDialog.getWindow().getDecorView(),
                        PropertyValuesHolder.ofFloat("scaleX", 1f,
                                0f),


                        PropertyValuesHolder.ofFloat("scaleY", 1f, 0f),
                        PropertyValuesHolder.ofFloat("alpha", 1f, 0f));
                oa1.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        updateDialog.dismiss();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                oa1.setDuration(1000);
                oa1.start();

            }
        });
        updateDialog.show();
    }

    /**
     * Waits 3000 ms, then shows the not-connected toast only when rememberMe is true and the
     * network check fails. With rememberMe false nothing is shown, whatever the network state.
     */
    private void showNoConnectionToast() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rememberMe) {
                    if (networkChecker.isNetworkAvailable()) {
                    } else {
                        Toast.makeText(MainActivity.this, getResources().getString(R.string.net_not_conn), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, 3000);

    }

    /**
     * True only when fine location, read storage and write storage are all granted; any one
     * missing gives false.
     */
    private boolean hasPermissions() {
        int res = 0;
        int res1 = 0;
        int res2 = 0;
        res = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        res1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        res2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return res == PackageManager.PERMISSION_GRANTED && res1 == PackageManager.PERMISSION_GRANTED && res2 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestAppPermissions() {
        // Request code 200 is the one onRequestPermissionsResult handles.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION , Manifest.permission.READ_EXTERNAL_STORAGE ,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
    }

    /**
     * Reads the first-start flag and app id at once, then after 100 ms starts the ad tasks against
     * ServerConfig.updateUrl. They are a revenue check, a group-apps task that receives the fresh
     * adItems list to fill, and, only when firstStart is true, the first-start task.
     */
    private void loadAds() {
        SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        firstStart = prefs.getBoolean("firstStart", true);
        lasAppId = getResources().getString(R.string.lasapp_id);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A new list on each run, handed by reference to GroupAppsTask below.
                adItems = new ArrayList<>();
                RevenueCheckTask revenueCheck = new RevenueCheckTask(getApplicationContext(), ServerConfig.updateUrl);
                revenueCheck.execute();
                if (adItems.size() >= 0) {
                    adItems.clear();
                }
                GroupAppsTask groupAppsTask = new GroupAppsTask(getApplicationContext(), ServerConfig.updateUrl, adItems);
                groupAppsTask.execute();

                if (firstStart) {
                    FirstStartTask firstStartTask = new FirstStartTask(getApplicationContext(), ServerConfig.updateUrl);
                    firstStartTask.execute();
                }
            }
        }, 100);
    }

    /**
     * Links the pager and the tab bar both ways and wires the go-to-top button. It needs
     * viewPager, bottomBar and fabGoToTop already found, which onCreate does before calling it.
     */
    private void setupBottomBar() {
        pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 keeps all four pages alive from any position, so switching tabs never
        // recreates a fragment.
        viewPager.setOffscreenPageLimit(4);
        bottomBar.setDefaultTab(R.id.bb_menu_home);
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(int menuItemId) {
                // Skips taps on the tab the pager already shows. onPageSelected sets
                // selectedMenuId before selectTabAtPosition, so the tab event that call raises
                // sees the same id and does not move the pager again.
                if (selectedMenuId != menuItemId) {
                    switch (menuItemId) {
                        case R.id.bb_menu_home:
                            viewPager.setCurrentItem(0);
                            break;
                        case R.id.bb_menu_trending:
                            viewPager.setCurrentItem(1);
                            break;
                        case R.id.bb_menu_extras:
                            viewPager.setCurrentItem(2);
                            break;
                        case R.id.bb_menu_library:
                            viewPager.setCurrentItem(3);
                            break;
                    }
                }
            }
        });
        bottomBar.setOnTabReselectListener(new OnTabReselectListener() {
            @Override
            public void onTabReSelected(int menuItemId) {


            }
        });
        fabGoToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // instantiateItem returns the fragment the adapter already holds at that position,
                // so the scroll acts on the visible page. A page that does not implement
                // NavigationListener ignores the tap.
                Fragment tabFragment = (Fragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                if (tabFragment != null && tabFragment instanceof NavigationListener) {
                    ((NavigationListener) tabFragment).scrollToTop();
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page change brings back the bottom bar and hides the go-to-top button,
                // undoing whatever the previous page's scrolling did.
                showBottomBar();
                hideFab();
                if (position == 0) {
                    selectedMenuId = R.id.bb_menu_home;
                    bottomBar.selectTabAtPosition(0, true);
                    setActionBarTitle("Home");


                } else if (position == 1) {
                    selectedMenuId = R.id.bb_menu_trending;
                    bottomBar.selectTabAtPosition(1, true);
                    setActionBarTitle("Trending");

                } else if (position == 2) {
                    selectedMenuId = R.id.bb_menu_extras;
                    bottomBar.selectTabAtPosition(2, true);
                    setActionBarTitle("Extras");

                } else if (position == 3) {
                    selectedMenuId = R.id.bb_menu_library;
                    bottomBar.selectTabAtPosition(3, true);
                    setActionBarTitle("Library");

                }
                // Tells the newly selected page it is visible; the cast expects each page to
                // implement NavigationListener.
                NavigationListener fragment = (NavigationListener) pagerAdapter.instantiateItem(viewPager, position);
                if (fragment != null) {
                    fragment.onPageShown();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Posted so it runs after layout, when the tab views exist. It keeps the view of the last
        // tab.
        bottomBar.post(new Runnable() {
            @Override
            public void run() {
                selectedTabView = bottomBar.getTabAtPosition(bottomBar.getTabCount() - 1);
            }
        });
    }

    /**
     * Reads the stored push registration id from the ah_firebase preferences, null when none was
     * saved. The value stays local to this method.
     */
    private void readRegId() {
        SharedPreferences pushPref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        String regId = pushPref.getString("regId", null);
    }

    private View getBottomBarContainer() {
        return bottomBarContainer;
    }

    /**
     * Slides the bottom bar container back to its resting position.
     */
    public void showBottomBar() {
        getBottomBarContainer().animate().translationY(ShareHelper.dpToPx(0, this));
    }

    public void hideBottomBar() {
        // Slides the container down 60 dp, converted to pixels by ShareHelper.dpToPx, which moves
        // it out of view by that distance.
        getBottomBarContainer().animate().translationY(ShareHelper.dpToPx(60, this));
    }

    public void hideFab() {
        if (fabGoToTop != null && fabVisible) {
            fabGoToTop.hide();
            fabVisible = false;
        }
    }

    public void showFab() {
        if (fabGoToTop != null && !fabVisible) {
            fabGoToTop.show();
            fabVisible = true;
        }
    }

    Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            // Displayed through the base activity's showToast.
            String exitText = "Press again to exit";
            showToast(exitText);
        }
    };

    /**
     * Double-press exit. The first press opens a 2000 ms window and shows the hint after 300 ms. A
     * second press inside the window removes a still-pending hint, opens the exit screen when the
     * promo list has apps, and exits. Example: presses at 0 ms and 200 ms exit with no hint shown.
     * Presses at 0 ms and 2500 ms only open a new window.
     */
    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            handler.removeCallbacks(exitRunnable);
            if (!AppConfig.adItems.isEmpty()) {
                startActivity(new Intent(this, Fullscreen_ExitActivity.class));
            }
            super.onBackPressed();
            return;
        }

        backPressedOnce = true;
        handler.postDelayed(exitRunnable, 300);

        // A fresh Handler rather than handler is used, so removing exitRunnable never cancels this
        // reset.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Firebase Analytics API
     */
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Marks the launch time for performance monitoring before super.onCreate. onStart and
        // onResume mark the later stages.
        AppStartTrace.setLauncherActivityOnCreateTime("jugadudata.Activity.MainActivity");
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setCrashlyticsUser();


        if (getIntent() != null) {
            // Runs before the layout is set, so a view link or notification model opens the video
            // screen on top of this activity straight away.
            handleIntent(getIntent())
            ;
        }
        // Subscribes to the punjabistatus topic on every create; success is only logged.
        FirebaseMessaging.getInstance().subscribeToTopic("punjabistatus").addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
               Log.i("MainActivity","onSuccess: topic subscribed ");
            }
        });



        registrationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals("registrationComplete")) {
                    // registration finished, subscribe to the app topic
                    FirebaseMessaging.getInstance().subscribeToTopic("punjabistatus");

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received


                }

            }
        };
        // Fetches the instance id token asynchronously and logs it. The listener is scoped to this
        // activity's lifecycle.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult result) {
                Log.e("newToken", result.getToken());
            }
        });
        readIntentExtras();
        // The layout has to be set before every findViewById below.
        setContentView(R.layout.activity_main);
        analyticsTracker = FirebaseAnalytics.getInstance(this);
        MyApplication.setForeground(true);
        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setActionBarTitle("Home");
        Drawable moreOptionsIcon = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_more_vert_black_24dp);

        toolbar.setOverflowIcon(moreOptionsIcon);
        rootLayout = (ViewGroup) findViewById(R.id.layoutRootHome);
        bottomBar = (BottomBar) findViewById(R.id.bottomBar);
        viewPager = (ViewPager) findViewById(R.id.pagerHome);
        fabGoToTop = (FloatingActionButton) findViewById(R.id.fabGoToTop);
        bottomBarContainer = findViewById(R.id.layoutBottomBarContainer);
        // The button starts hidden; showFab reveals it and fabVisible tracks the state.
        fabGoToTop.setVisibility(View.GONE);
        setupBottomBar();
        networkChecker = new NetworkHelper(getApplicationContext());
        // Asks for the three permissions when any is missing; the answer arrives in
        // onRequestPermissionsResult.
        if (!hasPermissions()) {
            requestAppPermissions();
        }
        // Ad loading and the update check run only when a network is available at create time.
        if (networkChecker.isNetworkAvailable()) {
            loadAds();
            checkForUpdate();
        }
        // Sample names for the analytics event below; randomIndex picks one of them.
        fruitNames = new String[]{"Apple", "Banana", "Grape", "Mango", "Orange"};

        FirebaseApp.initializeApp(MainActivity.this);

        /**
         * Initialising the firebase analytics
         */
        analytics = FirebaseAnalytics.getInstance(MainActivity.this);

        /**
         * Created the sample product
         */
        NotificationInfo notificationInfo = new NotificationInfo();

        notificationInfo.setCode(1);
        // randomIndex returns 0 to 4 for these five names, so the message is one of them.
        notificationInfo.setMessage(fruitNames[randomIndex()]);

        Bundle firebaseAnalyticBundle = new Bundle();
        firebaseAnalyticBundle.putInt(FirebaseAnalytics.Param.ITEM_ID, notificationInfo.getCode());
        firebaseAnalyticBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, notificationInfo.getMessage());
        // Logs a select_content event with item id 1 and the random name. It then turns collection
        // on and sets a 20000 ms minimum session and a 500 ms session timeout.
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, firebaseAnalyticBundle);
        analytics.setAnalyticsCollectionEnabled(true);
        analytics.setMinimumSessionDuration(20000L);
        analytics.setSessionTimeoutDuration(500L);
        // The user id is the code as text, "1", and the Food property is the random name.
        analytics.setUserId(String.valueOf(notificationInfo.getCode()));
        analytics.setUserProperty("Food", notificationInfo.getMessage());

        // This receiver replaces the one built above and is the one onResume registers. On
        // registrationComplete it subscribes to the topic again and rereads the stored id.
        registrationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals("registrationComplete")) {
                    // registration finished, subscribe to the app topic
                    FirebaseMessaging.getInstance().subscribeToTopic("punjabistatus");
                    readRegId();
                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received


                }

            }
        };
        readRegId();
        // Login preferences supply the remember flag, user, pass and uid; uid is copied into
        // AppConstants.searchText. Missing keys give false or an empty string.
        loginPrefs = getSharedPreferences("login", Context.MODE_PRIVATE);
        loginEditor = loginPrefs.edit();
        rememberMe = loginPrefs.getBoolean("rem", false);
        savedUser = loginPrefs.getString("user", "");
        savedPass = loginPrefs.getString("pass", "");
        AppConstants.searchText = loginPrefs.getString("uid", "");
        // The delayed toast is scheduled now only when all three permissions are held. Otherwise
        // permission is requested again, and onRequestPermissionsResult schedules the toast once
        // location is granted.
        if (hasPermissions()) {
            showNoConnectionToast();
        } else {
            requestAppPermissions();

        }
        // Runs on every create; AppRate's thresholds decide whether the dialog actually appears.
        showRateDialog();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the toolbar menu whose item ids onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        cn.jzvd.JZVideoPlayer.clearSavedProgress(this, null);
        DownloadManager.release(this);
        // Resets the static click and ad counters in ShareHelper to 0, so the next instance starts
        // counting afresh.
        ShareHelper.clickCount = 0;
        ShareHelper.adCount = 0;
        sharedVideos.clear();
        // Pairs with setForeground(true) in onCreate.
        MyApplication.setForeground(false);
        super.onDestroy();
    }

    /*******************************Generating Random No****************************************/

    private int randomIndex() {

        int min = 0;
        int max = fruitNames.length - 1;
        Random random = new Random();

        // nextInt(max - min + 1) yields 0 to max, and adding min 0 leaves it unchanged. With five
        // names, max is 4 and nextInt(5) returns 0 to 4. An empty array would make nextInt(0)
        // throw.
        int randomIndex = random.nextInt(max - min + 1) + min;

        return randomIndex;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Only intents carrying data are passed on. A new intent holding just a video_model
            // extra, with no data, opens nothing here.
            if (intent.getData() != null) {
                handleIntent(intent);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_search:
                // The query listener is attached when the search item is selected, so submits are
                // handled only after the item has been tapped once.
                searchView = (SearchView) item.getActionView();
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Only an expanded search view starts a search. It is collapsed first,
                        // then SearchViewActivity gets the query as searchtext with mode search.
                        if (!searchView.isIconified()) {
                            searchView.setIconified(true);
                            Intent searchIntent = new Intent(MainActivity.this, SearchViewActivity.class);
                            searchIntent.putExtra("searchtext", query);
                            searchIntent.putExtra("mode", "search");
                            startActivity(searchIntent);


                        }
                        item.collapseActionView();
                        // Returning false lets the search view run its own default submit handling
                        // as well.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        return false;
                    }
                });
                break;
            case R.id.action_share_app:
                Intent intent = new Intent(
                        android.content.Intent.ACTION_SEND);

                intent.setType("text/plain");

                String body = "Hey, I just found this awesome app on play store. You can download thousands of video status in this app.\n https://play.google.com/store/apps/details?id=" + getPackageName();
                intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
                // The chooser lets the user pick the app that sends the text.
                intent = Intent.createChooser(intent, "Share via");

                startActivity(intent);
                break;

            case R.id.action_rate_app:
                Intent intentRate = new Intent(Intent.ACTION_VIEW);

                // Tries the store app link first; the catch falls back to the web store page when
                // no app handles it.
                intentRate.setData(Uri.parse("market://details?id=" + getPackageName()));
                try {
                    startActivity(intentRate);
                } catch (ActivityNotFoundException e) { // no store app: open the store page in a browser
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;

            case R.id.action_feedback:
                // Feedback and request mails differ only in the subject line; the catch turns a
                // missing handler into a toast.
                try {
                    Intent intent_feedback = new Intent(Intent.ACTION_SENDTO,
                            Uri.fromParts("mailto", "support@mail.example", null));
                    intent_feedback.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
                    intent_feedback = Intent.createChooser(intent_feedback, "Send email...");
                    startActivity(intent_feedback);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "No mail app found on your device!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_requestvideo:
                try {
                    Intent intent_feedback = new Intent(Intent.ACTION_SENDTO,
                            Uri.fromParts("mailto", "support@mail.example", null));
                    intent_feedback.putExtra(Intent.EXTRA_SUBJECT, "Request");
                    intent_feedback = Intent.createChooser(intent_feedback, "Send email...");
                    startActivity(intent_feedback);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "No mail app found on your device!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Every case falls through to the superclass, which decides the return value.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 200 is handled. Only the first result, fine location, decides the
        // branch, and the storage results are not examined. An empty result array does nothing.
        switch (requestCode) {
            case 200:
                if (grantResults.length > 0) {
                    boolean locationAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (locationAccepted) {
                        showNoConnectionToast();
                        Snackbar.make(rootLayout, "Permission Granted.", Snackbar.LENGTH_LONG).show();
                    } else {
                        Snackbar.make(rootLayout, "Permission Denied, You cannot access location data and camera.", Snackbar.LENGTH_LONG).show();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // When the system says a rationale should be shown, the dialog's OK
                            // repeats the same three-permission request with code 200, which comes
                            // back here. Otherwise only the snackbar appears.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                showAlert("You need to allow access to both the permissions", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                                        }
                                    }
                                });
                                return;
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("jugadudata.Activity.MainActivity");

        // One receiver is registered under two filters; the single unregisterReceiver in onPause
        // removes both.
        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver,
                new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationHelper.cancelAllNotifications(getApplicationContext());
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Registered again in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);
        super.onPause();
    }

    @Override
    protected void onStart() {
        // Marks the start stage for the launch trace, between the create and resume marks.
        AppStartTrace.setLauncherActivityOnStartTime("jugadudata.Activity.MainActivity");
        super.onStart();
    }

}
