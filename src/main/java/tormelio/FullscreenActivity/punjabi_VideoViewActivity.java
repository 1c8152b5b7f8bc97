/*
 * Shows one video: it gets a playable stream for the model's video through YouTubeExtractor, plays
 * it in a JZVideoPlayer, and lists related videos parsed from a JSON response. It also hands
 * download, share and report actions to DownloadManager, ShareHelper and ApiRequest. onCreate
 * reads a model or a bare id from saved state or the intent. With a model it starts two
 * independent requests: the extraction, whose callback stores the stream URL as the model's share
 * link and then builds the controls through initContent, and a related-videos request that only
 * fills the list. With only an id, a request for that id supplies the first item as the model, and
 * the activity recreates itself, carrying the model through onSaveInstanceState. One click lock,
 * cleared after a delay, is shared by all share and download buttons, and the screen's download
 * listener drives the progress views.
 */
package tormelio.FullscreenActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZUserAction;
import cn.jzvd.JZUserActionStandard;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.kennyc.bottomsheet.BottomSheet;
import com.kennyc.bottomsheet.BottomSheetListener;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import http.request.ApiRequest;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tormelio.LasAdservices.ads.AdManager;
import tormelio.adapter.RelatedVideosAdapter;
import tormelio.model.VideoModel;
import tormelio.network.ApiClient;
import tormelio.network.AppContextHolder;
import tormelio.network.AppServices;
import tormelio.network.NetworkUtils;
import tormelio.network.ResponseCallback;
import tormelio.punjabi_utils.FeedbackParams;
import tormelio.punjabi_utils.FeedbackUrls;
import tormelio.punjabi_utils.MyApplication;
import tormelio.punjabi_utils.VideoDatabase;
import tormelio.share.AppPreferences;
import tormelio.share.ShareHelper;

/**
 * Registered as the AdManager listener in initAds; the only callback it implements, onAdDone, is
 * empty.
 */
public class punjabi_VideoViewActivity extends punjabi_FullscreenBaseActivity implements AdManager.AdListener {

    // ==================== Constants ====================
    public static final String VIDEO_DIR = "Video" + File.separator + "Video Status App";

    // ==================== AdManager ====================
    AdManager adManager;

    // ==================== Views ====================
    JZVideoPlayerStandard videoPlayer;
    ImageView shareActionView, instagramActionView, facebookActionView,
            messengerActionView, whatsappActionView, hikeActionView;
    ImageView thumbnailView, downloadButton, downloadViewButton,
            whatsappShareButton, playIconView, cancelDownloadButton;
    TextView titleView, categoryView, totalDownloadsView;
    private TextView downloadingTextView;
    ProgressBar relatedProgressBar;
    private ProgressBar downloadProgressBar;
    NumberProgressBar downloadProgress;
    LinearLayout progressLayout, shareDownloadLayout;

    private View playPauseView;
    private View overflowButton, homeButton, headerContainer;

    // ==================== FAB (Share buttons) ====================
    private FloatingActionButton facebookFab, whatsappFab, shareFab, instagramFab;
    private FloatingActionMenu fabMenu;

    // ==================== Related videos list ====================
    private ArrayList<VideoModel> relatedVideos = new ArrayList<>();
    private RelatedVideosAdapter relatedAdapter;
    private LinearLayoutManager defaultLayoutManager;
    private RecyclerView relatedRecycler;

    // ==================== Video model / data ====================
    VideoModel videoModel;
    /**
     * Identifier used when no model is available; it is kept in saved state so a recreated screen
     * can still fetch the video by id.
     */
    private String videoId;
    private String fileName = "";
    private String videoUrlCache = "";
    private String thumbUrl = "";
    /**
     * Watch URL that onCreate builds from the model's video URL and hands to the extractor.
     */
    String youtubeUrl = "";
    /**
     * Stream URL chosen by loadYoutubeVideo; the same value is written into the model's share
     * link.
     */
    String youtubeStreamUrl = "";
    private String downloadPath = null;

    // ==================== State flags ====================
    private AppPreferences appPrefs;
    private boolean initialized = false;
    /**
     * A tap on any share or download button sets this lock, and then taps on every one of them are
     * ignored until resetClickLock clears it, 2000 ms later for shares and 500 ms later for the
     * download button.
     */
    private boolean clickLocked = false;
    /**
     * Holds 0 or 1 and is flipped only by the orientation listener; it starts at 0, so an angle
     * within 45 degrees of 0 must first set it to 1 before a later turn away can open fullscreen.
     */
    private int orientationState;
    private OrientationEventListener orientationEventListener;
    int pendingAction = 0;
    boolean loadingFlag = false;

    // ==================== Report dialog ====================
    MaterialDialog reportDialog;
    /**
     * Last report body built in the dialog's OK handler and passed to sendReport.
     */
    String reportMessage;

    // ==================== Watch history / downloads ====================
    private VideoDatabase videoDatabase;

    // ==================== Network ====================
    AppContextHolder contextHolder;

    // ==================== Lifecycle ====================
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        // Passes a fixed label to AppStartTrace before the base class runs; onStart and onResume
        // pass the same label.
        AppStartTrace.setLauncherActivityOnCreateTime("jugadudata.Activity.VideoDetailsActivity");
        super.onCreate(savedInstanceState);

        // Saved state takes precedence over the intent, so after recreate() the model stored by
        // onSaveInstanceState is used even when the original intent carried only an id.
        if (savedInstanceState != null) {
            videoModel = (VideoModel) savedInstanceState.getSerializable("video_model");
            videoId = savedInstanceState.getString("video_id");
        } else {
            videoModel = (VideoModel) getIntent().getSerializableExtra("video_model");
            // A model supplies its own id; the separate video_id extra is read only when the
            // intent has no model.
            videoId = videoModel != null ? videoModel.getId() : getIntent().getStringExtra("video_id");
        }

        // With neither a model nor an id there is nothing to load; returning here also skips
        // setContentView, initTracking and initAds.
        if (videoModel == null && TextUtils.isEmpty(videoId)) return;

        try {

            setContentView(R.layout.activity_video_view);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // Raises the toolbar above its siblings in the same parent, so overlapping views drawn
            // after it do not cover it.
            toolbar.bringToFront();

            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The navigation arrow closes the screen directly, without the fullscreen and
                    // MainActivity handling in onBackPressed.
                    finish();
                }
            });
            toolbar.setOverflowIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_more_vert_black_24dp));

            appPrefs = new AppPreferences(this);
            // The database receives watch history from setupVideoPlayer and is passed to
            // DownloadManager.startDownload.
            videoDatabase = new VideoDatabase(this);

            // The catch below is empty: with a null model the first call throws, so neither the
            // extraction nor the file name is set, and the id-only branch further down takes over.
            try {
                // The prefix added here already contains youtube.com/watch?v=, so the check below
                // passes for every non-null model and extraction starts with format key 22; its
                // callback later calls initContent.
                youtubeUrl = "http://youtube.com/watch?v=" + videoModel.getVideoUrl();
                if (youtubeUrl != null && (youtubeUrl.contains("://youtu.be/") || youtubeUrl.contains("youtube.com/watch?v="))) {
                    loadYoutubeVideo(youtubeUrl, 22);
                }
                // Takes the extension from the last dot of the URL's last path segment: a URL
                // ending in clips/song.mp4 with title Song gives Song.mp4. A segment without a dot
                // makes substring(-1) throw, so fileName stays empty.
                fileName = videoModel.getVideoTitle() + getFileNameFromUrl(videoModel.getVideoUrl()).substring(getFileNameFromUrl(videoModel.getVideoUrl()).lastIndexOf("."));
            } catch (Exception e) {
            }

            contextHolder = new AppContextHolder(this);

            // It is this one, not defaultLayoutManager, that gets attached to the list.
            LinearLayoutManager verticalLayout = new LinearLayoutManager(punjabi_VideoViewActivity.this,
                    LinearLayoutManager.VERTICAL, false);
            relatedRecycler = (RecyclerView) findViewById(R.id.recyclerViewRelated);
            // Declares that item changes do not alter the RecyclerView's own size, so it can skip
            // relaying itself out when the adapter updates.
            relatedRecycler.setHasFixedSize(true);

            defaultLayoutManager = new LinearLayoutManager(this);
            relatedRecycler.setLayoutManager(verticalLayout);

            downloadingTextView = (TextView) findViewById(R.id.txtDownloadingTextDetails);

            relatedAdapter = new RelatedVideosAdapter(this, relatedVideos);
            relatedRecycler.setAdapter(relatedAdapter);
            relatedRecycler.setNestedScrollingEnabled(false);

            progressLayout = (LinearLayout) findViewById(R.id.layoutProgress);
            shareDownloadLayout = (LinearLayout) findViewById(R.id.RRsharedownload);
            downloadProgress = (NumberProgressBar) findViewById(R.id.progressBarDownloadNumber);
            downloadProgressBar = (ProgressBar) findViewById(R.id.progressDownload);
            cancelDownloadButton = (ImageView) findViewById(R.id.imgCancelDownload);

            // setStatusBarColor exists only from API 21, and the color appears only while the
            // window draws system bar backgrounds and the translucent status flag is off, which is
            // why both flags change first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.dark));
            }

            overflowButton = findViewById(R.id.layoutOverFlowMenu);
            homeButton = findViewById(R.id.layoutHome);
            headerContainer = findViewById(R.id.layoutHeaderContainer);
            thumbnailView = (ImageView) findViewById(R.id.imageViewThumbDetails);
            downloadButton = (ImageView) findViewById(R.id.imgDownloadVideoDetails);
            downloadViewButton = (ImageView) findViewById(R.id.imgdownloadview);
            whatsappShareButton = (ImageView) findViewById(R.id.imgShareWhatsandroid);
            playIconView = (ImageView) findViewById(R.id.imgPlayIco);

            videoPlayer = (JZVideoPlayerStandard) findViewById(R.id.videoplayerDetails);
            playPauseView = findViewById(R.id.viewPlayPause);
            // The player stays hidden until setupVideoPlayer shows it, so it remains invisible if
            // the extraction never reaches initContent.
            videoPlayer.setVisibility(View.INVISIBLE);

            // Created after videoPlayer is found, because every event it acts on reads the
            // player's state and screen mode.
            orientationEventListener = new OrientationEventListener(this.getApplicationContext()) {
                @Override
                public void onOrientationChanged(int i) {
                    // i is the angle in degrees, or ORIENTATION_UNKNOWN while the device lies flat.
                    if (i != OrientationEventListener.ORIENTATION_UNKNOWN) {
                        int rotationSetting;
                        try {
                            // A missing setting counts as 0, so rotation is ignored just as if
                            // auto-rotate were off.
                            rotationSetting = Settings.System.getInt(getContentResolver(),
                                    Settings.System.ACCELEROMETER_ROTATION);
                        } catch (Settings.SettingNotFoundException e2) {
                            e2.printStackTrace();
                            rotationSetting = 0;
                        }
                        // React to rotation only while auto-rotate is enabled
                        if (rotationSetting == 1) {
                            // isLandscapeAngle is true within 45 degrees of 0. Example: with state
                            // 1 and the angle moving to 90, the state becomes 0 and a playing,
                            // non-fullscreen player enters fullscreen; moving back to 10 sets the
                            // state to 1 and calls JZVideoPlayer.backPress().
                            boolean isLandscape = isLandscapeAngle(i);
                            if (!isLandscape && orientationState == 1) {
                                orientationState = 0;
                                if (videoPlayer.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING && videoPlayer.currentScreen != JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
                                    // The fullscreen action is reported to the player before the
                                    // window switches.
                                    videoPlayer.onEvent(JZUserAction.ON_ENTER_FULLSCREEN);
                                    videoPlayer.startWindowFullscreen();
                                    return;
                                }
                            } else if (isLandscape && orientationState == 0) {
                                orientationState = 1;
                                // backPress runs whether or not the player is fullscreen, and its
                                // return value is ignored here.
                                JZVideoPlayer.backPress();
                            }
                        }
                    }
                }
            };
            // On devices that cannot report orientation the listener is never enabled, so the
            // rotation handling above never runs there. onDestroy disables it.
            if (orientationEventListener.canDetectOrientation()) {
                orientationEventListener.enable();
            }

            titleView = (TextView) findViewById(R.id.txtVideoTitleDetails);
            categoryView = (TextView) findViewById(R.id.txtCategoryAndViewCountDetails);
            totalDownloadsView = (TextView) findViewById(R.id.txttotaldownloads);
            whatsappActionView = (ImageView) findViewById(R.id.imgWhtasandroidAction);
            instagramActionView = (ImageView) findViewById(R.id.imgInstragramAction);
            facebookActionView = (ImageView) findViewById(R.id.imgFacebookAction);
            messengerActionView = (ImageView) findViewById(R.id.imgMessengerAction);
            hikeActionView = (ImageView) findViewById(R.id.imgHikeAction);
            shareActionView = (ImageView) findViewById(R.id.imgShareAction);

            // Assigned before the id-only return below because loadRelatedVideosAndInit shows and
            // hides this bar.
            relatedProgressBar = (ProgressBar) findViewById(R.id.progressBarRelatednew);
            // With only an id (a deep link), the video is fetched first; loadRelatedVideosAndInit
            // then recreates this screen with that model, which runs the setup below.
            if (videoModel == null) { loadRelatedByCategory(videoId); return; }
            // Underscores are shown as spaces; the stored title keeps its underscores.
            titleView.setText(videoModel.getVideoTitle().replace("_", " "));
            categoryView.setText(AppConfig.formatViews(videoModel.getTotalViews()));
            totalDownloadsView.setText(AppConfig.formatDownloads(videoModel.getDownloads()));

            // isOnline only checks that an active network entry exists; loadRelatedVideos checks
            // connectivity again before it shows the bar.
            if (isOnline()) {
                relatedProgressBar.setVisibility(View.VISIBLE);
            } else {
                relatedProgressBar.setVisibility(View.GONE);
            }

            // Both parts are percent-encoded: a title Song Name with id 42 yields relatedUrl
            // followed by Song%20Name&id=42. This request only fills the related list; building
            // the screen waits for the extraction callback.
            loadRelatedVideos(AppConfig.relatedUrl + Uri.encode(videoModel.getVideoTitle()) + "&id=" + Uri.encode(videoModel.getId()));

            // updateDownloadButton later sets a listener with the same share type and lock on this
            // button, replacing this one once initContent has run.
            whatsappShareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!clickLocked) {
                        clickLocked = true;
                        shareVideoToApp(1);
                        resetClickLock(2000);
                    }
                }
            });

        } catch (Exception e) {
            // Any failure during setup closes the screen, yet initTracking and initAds below still
            // run because the catch does not return.
            e.printStackTrace();
            finish();
        }

        initTracking();
        initAds();
    }

    /**
     * Called at the end of onCreate; the floating share buttons call adManager.showInterstitial,
     * so they depend on this field being set.
     */
    private void initAds() {
        adManager = new AdManager(this, this);
        adManager.loadInterstitial(true);
    }

    @Override
    public void onAdDone(int i) {
    }

    /**
     * Common entry point for every share and download button and for the Retry actions; the int
     * selects the share type, and the download button passes 0.
     */
    private void shareVideoToApp(int i) {
        startShareDownload(i);
    }

    /**
     * Angles are degrees from 0 to 359: 30 and 330 give true, while 45, 90 and 315 give false.
     */
    private boolean isLandscapeAngle(int angle) {
        return angle < 45 || angle > 315;
    }

    /**
     * Runs from initializeScreen after loadYoutubeVideo has replaced the model's share link with
     * the stream URL, because setUp below plays that link. It also finds fabMenu, which
     * updateDownloadButton shows or hides, so it has to run before that method.
     */
    private void setupVideoPlayer() {
        facebookFab = (FloatingActionButton) findViewById(R.id.imgFacebookAction1);
        instagramFab = (FloatingActionButton) findViewById(R.id.imgInstragramAction1);
        shareFab = (FloatingActionButton) findViewById(R.id.imgShareAction1);
        whatsappFab = (FloatingActionButton) findViewById(R.id.imgShareWhatsandroid1);
        fabMenu = (FloatingActionMenu) findViewById(R.id.fab_menu);

        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!clickLocked) {
                    // Unlike the plain share icons, each floating button also requests an
                    // interstitial before the share starts.
                    adManager.showInterstitial(0, true);
                    clickLocked = true;
                    shareVideoToApp(6);
                    resetClickLock(2000);
                }
            }
        });

        facebookFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!clickLocked) {
                    adManager.showInterstitial(0, true);
                    clickLocked = true;
                    shareVideoToApp(3);
                    resetClickLock(2000);
                }
            }
        });

        instagramFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!clickLocked) {
                    clickLocked = true;
                    adManager.showInterstitial(0, true);
                    shareVideoToApp(2);
                    resetClickLock(2000);
                }
            }
        });

        whatsappFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!clickLocked) {
                    clickLocked = true;
                    adManager.showInterstitial(0, true);
                    shareVideoToApp(1);
                    resetClickLock(2000);
                }
            }
        });

        // A tap on the menu itself closes it while it is open and does nothing while it is closed.
        fabMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fabMenu.isOpened()) {
                    fabMenu.close(true);
                }
            }
        });


        videoPlayer.setVisibility(View.VISIBLE);
        // FULLSCREEN_ORIENTATION is a static on JZVideoPlayer, so this portrait setting applies to
        // every player in the process, including fullscreen entered from the orientation listener.
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        JZVideoPlayer.setJzUserAction(new JZUserActionStandard() {
            @Override
            public void onEvent(int type, Object url, int screen, Object... objects) {
                // Only taps on the start icon or the thumbnail pass: each one adds the video to
                // history again and sends another views counter, in addition to the pair recorded
                // after startVideo below.
                if (type != ON_CLICK_START_ICON && type != ON_CLICK_START_THUMB) return;
                videoDatabase.addToHistory(videoModel);
                new ShareHelper.CounterTask(punjabi_VideoViewActivity.this, videoModel.getId(), "views").execute(new String[0]);
            }
        });
        // Loads the thumbnail with the application context, so the request is not tied to this
        // activity; placeholderport shows until the image arrives.
        Glide.with(getApplicationContext()).load(videoModel.getVideoThumb()).apply(new RequestOptions().placeholder(R.drawable.placeholderport).centerCrop()).into(videoPlayer.thumbImageView);
        File videoFile = ShareHelper.getVideoFile(videoModel);
        if (videoFile == null || !videoFile.exists() || videoFile.length() <= 0) {
            String videoUrl = videoModel.getVideoUrl();
            String urlFileName = videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
            Uri.parse(videoModel.getVideoUrl());
        } else {
            Uri fileUri = Uri.fromFile(videoFile);
        }
        // Plays from the share link, which loadYoutubeVideo set to the extracted stream URL, in
        // the normal window with an empty title.
        videoPlayer.setUp(videoModel.getShareLink(), JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");
        videoPlayer.startVideo();
        // History and the views counter are recorded once when setup starts playback.
        videoDatabase.addToHistory(videoModel);
        new ShareHelper.CounterTask(punjabi_VideoViewActivity.this, videoModel.getId(), "views").execute(new String[0]);
        initialized = true;
    }

    /**
     * Binds the row of share icons, each passing a fixed share type through the common lock. The
     * views looked up again by id further down are the same views bound at the top, so those later
     * listeners replace the earlier ones, which behave the same.
     */
    private void setupShareClickListeners() {
        try {
            whatsappActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!clickLocked) {
                        clickLocked = true;
                        shareVideoToApp(1);
                        resetClickLock(2000);
                    }
                }
            });
            instagramActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!clickLocked) {
                        clickLocked = true;
                        shareVideoToApp(2);
                        resetClickLock(2000);
                    }
                }
            });
            facebookActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!clickLocked) {
                        clickLocked = true;
                        shareVideoToApp(3);
                        resetClickLock(2000);
                    }
                }
            });
            shareActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!clickLocked) {
                        clickLocked = true;
                        shareVideoToApp(6);
                        resetClickLock(2000);
                    }
                }
            });
            findViewById(R.id.imgInstragramAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!clickLocked) {
                        clickLocked = true;
                        shareVideoToApp(2);
                        resetClickLock(2000);
                    }
                }
            });
            findViewById(R.id.imgFacebookAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!clickLocked) {
                        clickLocked = true;
                        shareVideoToApp(3);
                        resetClickLock(2000);
                    }
                }
            });
            findViewById(R.id.imgMessengerAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!clickLocked) {
                        clickLocked = true;
                        shareVideoToApp(5);
                        resetClickLock(2000);
                    }
                }
            });
            findViewById(R.id.imgHikeAction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!clickLocked) {
                        clickLocked = true;
                        shareVideoToApp(4);
                        resetClickLock(2000);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the extraction callback and from loadRelatedVideosAndInit; any exception while
     * building the screen closes it.
     */
    private void initContent() {
        try {
            initializeScreen();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
    }

    private void initializeScreen() {
        // The progress row starts hidden at 0 out of 100; updateDownloadButton shows it again if
        // this video is already downloading or queued.
        progressLayout.setVisibility(View.GONE);
        downloadProgress.setMax(100);
        downloadProgress.setProgress(0);

        // Refreshes the list, which the related request may already have filled before this runs.
        relatedAdapter.notifyDataSetChanged();

        // Order matters: setupVideoPlayer finds fabMenu, and updateDownloadButton uses it next.
        setupVideoPlayer();
        updateDownloadButton();

        setupShareClickListeners();
        setupOverflowMenu();

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // CLEAR_TOP closes every activity above an existing MainActivity in the task, this
                // screen included.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        relatedAdapter.setItemClickListener(new RelatedVideosAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                VideoModel relatedVideo = relatedVideos.get(position);

                // Taps on the current video or on entries without an id are ignored; any other
                // entry opens a new copy of this screen on top of this one.
                if (relatedVideo != null && relatedVideo.getId() != null
                        && !relatedVideo.getId().equals(videoModel.getId())) {
                    Intent intent = new Intent(punjabi_VideoViewActivity.this, punjabi_VideoViewActivity.class);
                    intent.putExtra("video_model", relatedVideo);
                    startActivity(intent);
                    ShareHelper.maybeShowAd(punjabi_VideoViewActivity.this);
                }
            }
        });
    }


    /**
     * The argument is encoded and appended to AppConfig.specialUrl; onCreate and loadYoutubeVideo
     * pass videoId here.
     */
    private void loadRelatedByCategory(String catId) {
        String url = AppConfig.specialUrl + Uri.encode(catId);
        loadRelatedVideosAndInit(url);
    }

    /**
     * The share count, the ad check and the updateviddownload counter run on every call, before
     * any early return. After that, an active download blocks the action, an existing local file
     * is shared at once, missing connectivity offers a retry, and otherwise the download starts or
     * is queued.
     */
    private void startShareDownload(final int shareType) {
        ShareHelper.countShareAndShowAd(this);
        new ShareHelper.CounterTask(punjabi_VideoViewActivity.this, videoModel.getId(), "updateviddownload").execute(new String[0]);
        if (DownloadManager.isDownloading(videoModel.getId())) {
            showToast("Please wait until video download");
            return;
        }

        File videoFile = ShareHelper.getVideoFile(videoModel);
        if (videoFile != null && videoFile.exists()) {
            ShareHelper.shareVideo(this, shareType, videoModel);
            return;
        }

        // Retry re-enters through shareVideoToApp with the same share type, so every check above
        // runs again.
        if (!ShareHelper.isNetworkConnected(this)) {
            Snackbar.make(findViewById(R.id.layoutHeaderContainer),
                    "No internet connectivity", Snackbar.LENGTH_LONG)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareVideoToApp(shareType);
                        }
                    })
                    .setActionTextColor(getColorCompat(R.color.white))
                    .show();
            return;
        }


        // Logged and counted only when a network download is about to start or be queued.
        ShareHelper.logDownloadPath(videoModel.getId());
        ShareHelper.updateDownloadCount(this);

        // With two or more active downloads this video is queued instead of started, and the row
        // reads Video in queue.
        if (DownloadManager.getActiveDownloads().size() >= 2) {
            DownloadManager.addToQueue(videoModel);
            showToast("Video added in queue");
            downloadingTextView.setText("Video in queue");
        } else {
            DownloadManager.startDownload(videoModel, shareType, videoDatabase, downloadPath);
        }

        // The progress row is shown for both started and queued videos, reset to zero.
        progressLayout.setVisibility(View.VISIBLE);
        downloadProgress.setProgress(0);
    }

    /**
     * Sets the download and share controls from whether the local file exists; the floating share
     * menu appears only once it does. Every call rebinds the click listeners and registers the
     * screen's download listener. It runs again after a download completes and after a cancel.
     */
    private void updateDownloadButton() {
        File videoFile = ShareHelper.getVideoFile(videoModel);
        if (videoFile != null && videoFile.exists()) {
            fabMenu.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            downloadButton.setImageResource(R.drawable.ic_download_complete);
        } else {
            fabMenu.setVisibility(View.GONE);
            downloadButton.setImageResource(R.drawable.ic_download_1);
        }

        downloadButton.setBackgroundResource(ShareHelper.getSelectableItemBackgroundBorderless(this));
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!clickLocked) {

                    // Shows the download container and starts a type 0 action under a shorter 500
                    // ms lock.
                    findViewById(R.id.clDownload).setVisibility(View.VISIBLE);
                    clickLocked = true;
                    shareVideoToApp(0);
                    resetClickLock(500);
                }
            }
        });

        whatsappShareButton.setBackgroundResource(ShareHelper.getSelectableItemBackgroundBorderless(this));
        whatsappShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!clickLocked) {
                    clickLocked = true;
                    shareVideoToApp(1);
                    resetClickLock(2000);
                }
            }
        });

        cancelDownloadButton.setBackgroundResource(ShareHelper.getSelectableItemBackgroundBorderless(this));
        // An active download is cancelled and its partial file deleted, or a queued entry is
        // removed; with neither, the handler returns without refreshing, and otherwise
        // updateDownloadButton resets the controls.
        cancelDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DownloadManager.isDownloading(videoModel.getId())) {
                    DownloadManager.cancelDownload(videoModel);
                    progressLayout.setVisibility(View.GONE);
                    downloadProgress.setProgress(0);
                    File partialFile = ShareHelper.getVideoFile(videoModel);
                    if (partialFile != null && partialFile.exists()) {
                        partialFile.delete();
                    }
                } else if (DownloadManager.isQueued(videoModel)) {
                    DownloadManager.removeFromQueue(videoModel);
                    progressLayout.setVisibility(View.GONE);
                    downloadProgress.setProgress(0);
                } else {
                    return;
                }
                updateDownloadButton();
            }
        });
        registerDownloadListener();
    }

    // One listener per screen: registering it again does not add a second one, and onDestroy
    // removes it.
    private final DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {
        @Override
        public void onDownloadChanged(VideoModel model) {
            updateDownloadProgress();
        }
    };

    /**
     * Adding the listener and then reading the current state at once lets a screen opened
     * mid-download show its progress without waiting for the next change.
     */
    private void registerDownloadListener() {
        DownloadManager.addListener(downloadListener);
        updateDownloadProgress();
    }

    /**
     * The Handler is created on the calling thread, the UI thread for every caller here, so the
     * reset runs there after delayMs. Example: a tap at t=0 with 2000 blocks all buttons until
     * about t=2000.
     */
    private void resetClickLock(int delayMs) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, delayMs);
    }


    /**
     * Gets the AppServices instance and sets an empty state listener; it runs from onCreate and
     * again on every onResume.
     */
    void initTracking() {
        AppServices.getInstance();
        AppServices.setListener(new AppServices.StateListener() {
        });
    }

    private void setupOverflowMenu() {
        overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new bottom sheet is built on every tap of the overflow button.
                new BottomSheet.Builder(punjabi_VideoViewActivity.this, R.style.MyBottomSheetStyle).setSheet(R.menu.popup_menu).setListener(new BottomSheetListener() {

                    @Override
                    public void onSheetItemSelected(BottomSheet bottomSheet, MenuItem menuItem, Object obj) {
                        // Both items need connectivity; without it only a toast is shown.
                        if (menuItem.getItemId() == R.id.menu_report) {
                            if (ShareHelper.isNetworkConnected(punjabi_VideoViewActivity.this)) {
                                showReportDialog();
                            } else {
                                showToast("No internet connectivity.");
                            }
                        } else if (menuItem.getItemId() == R.id.menuPrivacy) {
                            if (ShareHelper.isNetworkConnected(getApplicationContext())) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/"));
                                startActivity(intent);
                            } else {
                                showToast("No internet connectivity.");
                            }
                        }
                    }

                    @Override
                    public void onSheetShown(BottomSheet bottomSheet, Object obj) {
                    }

                    @Override
                    public void onSheetDismissed(BottomSheet bottomSheet, Object obj, int i) {
                    }
                }).show();
            }
        });
    }

    /**
     * Returns early when there are no active downloads, so the queued branch below is reached only
     * while some other download is active. For this video's active task it installs a new progress
     * listener on each call.
     */
    private void updateDownloadProgress() {
        if (DownloadManager.getActiveDownloads() == null || DownloadManager.getActiveDownloads().size() <= 0) {
            return;
        }
        if (DownloadManager.getActiveDownloads().containsKey(videoModel.getId())) {
            progressLayout.setVisibility(View.VISIBLE);
            // The size comes from the model, filled by FetchContentLengthTask; a content length of
            // -1 shows Downloading 0.
            downloadingTextView.setText("Downloading " + formatFileSize(videoModel.getFileSize()));
            DownloadManager.getTask(videoModel.getId()).setProgressListener(new DownloadProgressListener() {
                @Override
                public void onComplete() {
                    findViewById(R.id.clDownload).setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    // downloadCount is a static on AppConfig, so it counts completions across
                    // screens; an interstitial shows when it reaches a multiple of adFrequency,
                    // for example the 3rd and 6th completions if adFrequency were 3.
                    AppConfig.downloadCount++;
                    // Show an interstitial after every few completed downloads
                    if (AppConfig.downloadCount % AppConfig.adFrequency == 0) {
                        adManager.showInterstitial(0, true);
                    }
                    // Refreshing shows the share menu now that the file exists and registers the
                    // listener again.
                    updateDownloadButton();
                }

                @Override
                public void onFailed(final int shareType) {
                    // Resets only the spinner bar; the numbered bar and the row keep their last
                    // state, and Retry restarts through shareVideoToApp with the share type handed
                    // to this callback.
                    downloadProgressBar.setProgress(0);
                    Snackbar.make(findViewById(R.id.layoutHeaderContainer),
                            "Failed to download", Snackbar.LENGTH_LONG)
                            .setAction("Retry", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    shareVideoToApp(shareType);
                                }
                            })
                            .setActionTextColor(getColorCompat(R.color.white))
                            .show();
                }

                @Override
                public void onProgress(int progress) {
                    downloadProgressBar.setProgress(progress);
                    // The numbered bar follows the progress only while its row is visible, so it
                    // stops updating once cancel hides the row.
                    if (progressLayout.getVisibility() == View.VISIBLE) {
                        downloadProgress.setProgress(progress);
                    }
                }
            });
        } else if (DownloadManager.isQueued(videoModel)) {
            progressLayout.setVisibility(View.VISIBLE);
            downloadingTextView.setText("Video in queue");
        }
    }

    /**
     * True whenever an active network entry exists, without checking whether it is connected.
     */
    private boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null) {
            return true;
        }
        return false;
    }

    /**
     * Adds three radio buttons whose ids are their indexes 0, 1 and 2, so the checked id maps
     * straight back to a report type.
     */
    private void showReportDialog() {
        MaterialDialog.Builder reportDialogBuilder = new MaterialDialog.Builder(punjabi_VideoViewActivity.this)
                .title("Report")
                .customView(R.layout.dialog_report, true)
                .autoDismiss(false)
                .positiveText("OK")
                .negativeText("Cancel");
        reportDialog = reportDialogBuilder.build();
        View dialogView = reportDialog.getCustomView();
        final RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.radioGroupReport);
        final EditText edtMessageReport = (EditText) dialogView.findViewById(R.id.edtMessageReport);
        String[] radioOptions = {"Copyright", "Sexual", "Other"};
        try {
            for (int i = 0; i < radioOptions.length; i++) {
                final RadioButton radioReportOption = new RadioButton(punjabi_VideoViewActivity.this);
                radioReportOption.setId(i);
                radioReportOption.setText(radioOptions[i]);
                radioGroup.addView(radioReportOption);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        reportDialog.show();
        reportDialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                int reportType = radioGroup.getCheckedRadioButtonId();
                final String msg = edtMessageReport.getText().toString().trim();
                final String vid = videoModel.getId();
                String reportRadioButtonType = "";
                // Checks run in order: no type checked (-1) shows a toast, then an empty trimmed
                // message marks the field Required; only when both are present does the dialog
                // close and the report go out.
                if (reportType == -1) {
                    showToast("Please select any report type");
                } else if (msg.equals("")) {
                    edtMessageReport.requestFocus();
                    edtMessageReport.setError("Required");
                } else {
                    // autoDismiss is off, so only this explicit cancel closes the dialog, and the
                    // invalid cases above leave it open.
                    dialog.cancel();
                    String androidVersion = Build.VERSION.RELEASE;

                    // Each type text is padded with spaces because sendReport places it directly
                    // before the id.
                    if (reportType == 0) {
                        reportRadioButtonType = " Copyright ";
                    } else if (reportType == 1) {
                        reportRadioButtonType = " Sexual ";
                    } else if (reportType == 2) {
                        reportRadioButtonType = " Other ";
                    }

                    String manufacturer = Build.MANUFACTURER;
                    String model = Build.MODEL;
                    int version = Build.VERSION.SDK_INT;
                    String versionRelease = Build.VERSION.RELEASE;
                    // The body adds the device maker, model, API level and OS release, with the
                    // app version written into the text.
                    reportMessage = "UserMSG:  :" + msg + " \n Adress : \n manufacturer : " + manufacturer + " \n model :" + model + " \n API Level :" + version + " \n OS version :" + versionRelease + " \n App version :1.8";

                    sendReport(reportRadioButtonType, vid, reportMessage);
                }
            }
        });
        reportDialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.cancel();
            }
        });
    }


    /**
     * Picks the unit from the base-1024 logarithm, truncated: 1,000,000 bytes gives about 1.99,
     * index 1 and 976.6 kB, while 1,572,864 gives index 2 and 1.5 MB. Zero or negative sizes
     * return 0, and the unit table covers sizes below 1024 to the fifth power.
     */
    public String formatFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        int index = (int) (Math.log10(size) / Math.log10(1024.0D));
        DecimalFormat df = new DecimalFormat("#,##0.#");
        return df.format(size / Math.pow(1024.0D, index)) + " " + units[index];
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    public void sendReport(String reportType, String videoId, String userMessage) {

        new ApiRequest(punjabi_VideoViewActivity.this, ApiRequest.Method.POST,
                FeedbackUrls.videoReportUrl,
                FeedbackParams.buildFeedbackParams(reportType + videoId + " " + videoModel.getVideoTitle(),
                        userMessage, ""),
                FeedbackParams.createEmptyParams(), 101,
                true, punjabi_VideoViewActivity.this);
    }

    /**
     * Returns the text after the last slash for strings longer than 4 characters, or the whole
     * string when there is no slash: a/b/c.mp4 gives c.mp4, and abcd gives an empty string. A null
     * argument throws from the length check, outside the inner try.
     */
    String getFileNameFromUrl(String str) {
        if (str.length() > 4) {
            try {
                return str.substring(str.lastIndexOf('/') + 1);
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }


    /**
     * When JZVideoPlayer.backPress() returns true, the back press ends here. If
     * MyApplication.getForeground() is false, MainActivity is started before this screen closes.
     */
    @Override
    public void onBackPressed() {
        if (JZVideoPlayer.backPress()) {
            return;
        }
        if (!MyApplication.getForeground()) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item goes through the same path as the back key.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    /**
     * Only request code 3 is handled. A granted first result stays silent; a denial or an empty
     * result shows the toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 3) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Toast.makeText(this, "We Need Permission to this action", Toast.LENGTH_SHORT).show();
    }

    /**
     * Registers the screen's download listener on each resume so progress updates continue after
     * returning. Skipped when there is no model.
     */
    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnStartTime("jugadudata.Activity.VideoDetailsActivity");
        super.onResume();
        initTracking();
        if (videoModel != null) {
            registerDownloadListener();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Runs before recreate() tears the screen down, so the model found by the id request
        // reaches the next onCreate; the id is a String and is read back with getString.
        outState.putSerializable("video_model", videoModel);
        outState.putSerializable("video_id", videoId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Releasing all players stops playback whenever the screen leaves the foreground; onResume
        // does not start it again.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        // Removes the download listener so downloads stop calling into this screen; the
        // orientation listener is null when onCreate returned before creating it.
        DownloadManager.removeListener(downloadListener);
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("jugadudata.Activity.VideoDetailsActivity");
        super.onStart();
    }

    /**
     * Reads the Content-Length of the model's share link on a background thread and stores it as
     * the model's size. getContentLength returns -1 when the header is absent, and I/O failures
     * are only logged. It is started right after the share link is replaced, so it measures the
     * stream URL.
     */
    private class FetchContentLengthTask extends AsyncTask<String, Void, String> {
        private FetchContentLengthTask() {
        }

        @Override
        protected String doInBackground(String... strArr) {
            try {
                URLConnection openConnection = new URL(videoModel.getShareLink()).openConnection();
                openConnection.connect();
                videoModel.setFileSize(openConnection.getContentLength());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Runs the extractor on ytUrl and handles the result in its callback; itag selects which
     * format key to use, and onCreate starts with 22.
     */
    public void loadYoutubeVideo(final String ytUrl, final int itag) {
        new YouTubeExtractor(this) {
            @Override
            public void onExtractionComplete(SparseArray<YtFile> sparseArray, VideoMeta videoMeta) {
                // With no format map the screen closes.
                if (sparseArray == null) {
                    finish();
                    return;
                }
                try {
                    YtFile ytFile = sparseArray.get(itag);
                    if (ytFile == null || ytFile.getUrl() == null) {
                        Log.e("FullscreenVideo ", "onComplation: ytFile null");
                        // Fallback within the same result: when the requested key has no entry or
                        // no URL, key 18 is used instead.
                        ytFile = sparseArray.get(18);
                    }
                    // Playback setup happens only when the format height is -1 or at least 360. For
                    // any other value the method returns and the player stays invisible.
                    if (ytFile.getFormat().getHeight() == -1 || ytFile.getFormat().getHeight() >= 360) {
                        // The share link is overwritten before FetchContentLengthTask and
                        // initContent run, since both read it.
                        youtubeStreamUrl = String.valueOf(ytFile.getUrl());
                        videoModel.setShareLink(youtubeStreamUrl);
                        // The task runs alongside initContent, so the size it stores can arrive
                        // after the screen is built.
                        new FetchContentLengthTask().execute();
                        if (videoModel != null) {
                            initContent();
                        } else {
                            loadRelatedByCategory(videoId);
                        }
                    } else {
                        return;
                    }
                } catch (Exception e2) {
                    Log.e("FullscreenVideo ", "onComplation: catch" + e2.getMessage());
                    // Any exception here starts one fresh lookup for itag 18, including a null
                    // ytFile after the fallback. A failure of that lookup starts no other one.
                    if (itag != 18) {
                        loadYoutubeVideo(ytUrl, 18);
                    }
                }
            }
        }.extract(ytUrl, true, false);
    }



    public void loadRelatedVideos(String url) {
        // Load related video
        try {
            if (url != "") {
                // Stores the request URL under the key Restorent in NetworkUtils; the callback
                // stores the response under Res.
                NetworkUtils.getInstance().storeValue("Restorent", url);
                // When NetworkUtils reports no connection the request is skipped and the list
                // stays unchanged.
                if (NetworkUtils.getInstance().isNetworkConnected(punjabi_VideoViewActivity.this)) {
                    // Show the progress bar before making the request
                    if (isOnline()) {
                        relatedProgressBar.setVisibility(View.VISIBLE);
                    }

                    // The callback arrives later; it hides the progress bar before parsing
                    // anything.
                    ApiClient.getInstance().request(url, new ResponseCallback() {
                        @Override
                        public void onResponse(int status, cz.msebera.android.httpclient.Header[] headers, String response) {

                            relatedProgressBar.setVisibility(View.GONE);

                            NetworkUtils.getInstance().storeValue("Res ", response.toString());

                            if (response.toString() != "") {
                                try {

                                    JSONObject obj = new JSONObject(response);

                                    // Responses without a data key change nothing.
                                    if (obj.has("data")) {
                                        JSONArray jsonArray = new JSONArray();
                                        if (obj.has("data")) {
                                            jsonArray = obj.getJSONArray("data");
                                        }
                                        VideoModel video;
                                        ArrayList<VideoModel> videos = new ArrayList<>();

                                        // Every field defaults to an empty string and is copied
                                        // only when present; getString also turns numeric values
                                        // into strings.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            video = new VideoModel(1);

                                            // A non-object entry throws JSONException here, before
                                            // the items are added, so nothing from that response
                                            // reaches the list.
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            String id = "";
                                            String catId = "";
                                            String userId = "";
                                            String userName = "";
                                            String videoType = "";
                                            String videotitle = "";
                                            String videoUrl = "";
                                            String videoId = "";
                                            String videoDuration = "";
                                            String tags = "";
                                            String viewCount = "";
                                            String rateAvg = "";
                                            String totalRate = "";
                                            String cid = "";
                                            String categoryName = "";
                                            String Download = "";

                                            if (jsonObject.has("downloads")) {
                                                Download = jsonObject.getString("downloads");

                                            }

                                            if (jsonObject.has("id")) {
                                                id = jsonObject.getString("id");
                                            }

                                            if (jsonObject.has("cat_id")) {
                                                catId = jsonObject.getString("cat_id");
                                            }

                                            if (jsonObject.has("user_id")) {
                                                userId = jsonObject.getString("user_id");
                                            }

                                            if (jsonObject.has("user_name")) {
                                                userName = jsonObject.getString("user_name");
                                            }

                                            if (jsonObject.has("video_type")) {
                                                videoType = jsonObject.getString("video_type");
                                            }

                                            if (jsonObject.has("video_title")) {
                                                videotitle = jsonObject.getString("video_title");
                                            }

                                            if (jsonObject.has("video_url")) {
                                                videoUrl = jsonObject.getString("video_url");
                                            }

                                            if (jsonObject.has("video_id")) {
                                                videoId = jsonObject.getString("video_id");
                                            }

                                            if (jsonObject.has("video_duration")) {
                                                videoDuration = jsonObject.getString("video_duration");
                                            }

                                            if (jsonObject.has("tags")) {
                                                tags = jsonObject.getString("tags");
                                            }

                                            if (jsonObject.has("total_views")) {
                                                viewCount = jsonObject.getString("total_views");
                                            }

                                            if (jsonObject.has("rate_avg")) {
                                                rateAvg = jsonObject.getString("rate_avg");
                                            }

                                            if (jsonObject.has("total_rate")) {
                                                totalRate = jsonObject.getString("total_rate");
                                            }

                                            if (jsonObject.has("cid")) {
                                                cid = jsonObject.getString("cid");
                                            }

                                            if (jsonObject.has("category_name")) {
                                                categoryName = jsonObject.getString("category_name");
                                            }


                                            video.setId(id);
                                            video.setCatId(catId);
                                            video.setUserId(userId);
                                            video.setUserName(userName);
                                            video.setVideoType(videoType);
                                            video.setVideoTitle(videotitle);
                                            video.setVideoUrl(videoUrl);
                                            video.setVideoId(videoId);
                                            video.setVideoDuration(videoDuration);
                                            video.setTags(tags);
                                            video.setTotalViews(viewCount);
                                            video.setRateAvg(rateAvg);
                                            video.setTotalRate(totalRate);
                                            video.setCid(cid);
                                            video.setCategoryName(categoryName);
                                            video.setDownloads(Download);
                                            videos.add(video);
                                        }

                                        // Add items to the related videos list.
                                        relatedVideos.addAll(videos);

                                        // Refresh the related videos list view.
                                        relatedAdapter.notifyDataSetChanged();

                                        // New items are appended after any already present; the
                                        // toast appears only when the list is still empty after
                                        // that, and the progress bar is hidden again.
                                        if (relatedVideos.isEmpty()) {
                                            relatedProgressBar.setVisibility(View.GONE);
                                            Toast.makeText(punjabi_VideoViewActivity.this, "No any related videos", Toast.LENGTH_SHORT).show();
                                        }

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });

                }

            }
        } catch (Exception e) {

        }

    }


    /**
     * Parses the same way as loadRelatedVideos, then builds the screen with initContent.
     * initContent runs only when the response parses and has "data", even if that array is empty.
     * Without a model, the first item becomes the model and the screen is recreated instead.
     */
    public void loadRelatedVideosAndInit(String url) {
        // Load related video
        try {
            if (url != "") {
                NetworkUtils.getInstance().storeValue("Restorent", url);
                if (NetworkUtils.getInstance().isNetworkConnected(punjabi_VideoViewActivity.this)) {
                    // Show the progress bar before making the request
                    if (isOnline()) {
                        relatedProgressBar.setVisibility(View.VISIBLE);
                    }

                    // Same request flow as loadRelatedVideos; the difference lies in what happens
                    // after the list is updated.
                    ApiClient.getInstance().request(url, new ResponseCallback() {
                        @Override
                        public void onResponse(int status, cz.msebera.android.httpclient.Header[] headers, String response) {

                            relatedProgressBar.setVisibility(View.GONE);

                            NetworkUtils.getInstance().storeValue("Res ", response.toString());

                            if (response.toString() != "") {
                                try {

                                    JSONObject obj = new JSONObject(response);

                                    // Without a data key neither the list nor the screen setup
                                    // changes.
                                    if (obj.has("data")) {
                                        JSONArray jsonArray = new JSONArray();
                                        if (obj.has("data")) {
                                            jsonArray = obj.getJSONArray("data");
                                        }
                                        VideoModel video;
                                        ArrayList<VideoModel> videos = new ArrayList<>();

                                        // As in loadRelatedVideos, one non-object entry drops the
                                        // whole response, and initContent is not reached.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            video = new VideoModel(1);

                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            String id = "";
                                            String catId = "";
                                            String userId = "";
                                            String userName = "";
                                            String videoType = "";
                                            String videotitle = "";
                                            String videoUrl = "";
                                            String videoId = "";
                                            String videoDuration = "";
                                            String tags = "";
                                            String viewCount = "";
                                            String rateAvg = "";
                                            String totalRate = "";
                                            String cid = "";
                                            String categoryName = "";
                                            String Download = "";

                                            if (jsonObject.has("downloads")) {
                                                Download = jsonObject.getString("downloads");

                                            }

                                            if (jsonObject.has("id")) {
                                                id = jsonObject.getString("id");
                                            }

                                            if (jsonObject.has("cat_id")) {
                                                catId = jsonObject.getString("cat_id");
                                            }

                                            if (jsonObject.has("user_id")) {
                                                userId = jsonObject.getString("user_id");
                                            }

                                            if (jsonObject.has("user_name")) {
                                                userName = jsonObject.getString("user_name");
                                            }

                                            if (jsonObject.has("video_type")) {
                                                videoType = jsonObject.getString("video_type");
                                            }

                                            if (jsonObject.has("video_title")) {
                                                videotitle = jsonObject.getString("video_title");
                                            }

                                            if (jsonObject.has("video_url")) {
                                                videoUrl = jsonObject.getString("video_url");
                                            }

                                            if (jsonObject.has("video_id")) {
                                                videoId = jsonObject.getString("video_id");
                                            }

                                            if (jsonObject.has("video_duration")) {
                                                videoDuration = jsonObject.getString("video_duration");
                                            }

                                            if (jsonObject.has("tags")) {
                                                tags = jsonObject.getString("tags");
                                            }

                                            if (jsonObject.has("total_views")) {
                                                viewCount = jsonObject.getString("total_views");
                                            }

                                            if (jsonObject.has("rate_avg")) {
                                                rateAvg = jsonObject.getString("rate_avg");
                                            }

                                            if (jsonObject.has("total_rate")) {
                                                totalRate = jsonObject.getString("total_rate");
                                            }

                                            if (jsonObject.has("cid")) {
                                                cid = jsonObject.getString("cid");
                                            }

                                            if (jsonObject.has("category_name")) {
                                                categoryName = jsonObject.getString("category_name");
                                            }


                                            video.setId(id);
                                            video.setCatId(catId);
                                            video.setUserId(userId);
                                            video.setUserName(userName);
                                            video.setVideoType(videoType);
                                            video.setVideoTitle(videotitle);
                                            video.setVideoUrl(videoUrl);
                                            video.setVideoId(videoId);
                                            video.setVideoDuration(videoDuration);
                                            video.setTags(tags);
                                            video.setTotalViews(viewCount);
                                            video.setRateAvg(rateAvg);
                                            video.setTotalRate(totalRate);
                                            video.setCid(cid);
                                            video.setCategoryName(categoryName);
                                            video.setDownloads(Download);
                                            videos.add(video);
                                        }

                                        // Add items to the related videos list.
                                        relatedVideos.addAll(videos);

                                        // Refresh the related videos list view.
                                        relatedAdapter.notifyDataSetChanged();
                                        // recreate() saves state first, so onSaveInstanceState
                                        // stores this first item and the next onCreate reads it as
                                        // the model; the items added above stay with this
                                        // instance.
                                        if (videoModel == null && !videos.isEmpty()) { videoModel = videos.get(0); recreate(); return; }
                                        initContent();

                                        if (relatedVideos.isEmpty()) {
                                            relatedProgressBar.setVisibility(View.GONE);
                                            Toast.makeText(punjabi_VideoViewActivity.this, "No any related videos", Toast.LENGTH_SHORT).show();
                                        }

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });

                }

            }
        } catch (Exception e) {

        }

    }


}
