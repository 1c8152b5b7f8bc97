/*
 * Takes a pasted post link, scrapes that page for its video address and downloads the video to a
 * save path, showing progress in a dialog. A search click bumps the static AppConfig.count: every
 * pageLimit-th click asks the ad manager for an interstitial with codeOne, and any other click
 * calls onAdDone(codeOne) at once, which runs startSearch on the stored pendingView. startSearch
 * checks the network and the input, stores the first link in the static videoPageUrl and starts
 * VideoScrapeTask. That task fetches the page with Jsoup off the main thread and cuts the
 * og:video:url content out of it into videoLink, then its onPostExecute names a timestamped .mp4
 * file and calls startDownload. Failures show Snackbars, some with a RETRY action that reruns the
 * search, scrape or download, and all of this needs the fields that onCreateView sets up first.
 */
package tormelio.punjabi_Musicaly.dashboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.util.EnumSet;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import tormelio.FullscreenActivity.AppConfig;
import tormelio.LasAdservices.ads.AdManager;
import tormelio.punjabi_Musicaly.Activity.MusicalyActivity;
import tormelio.punjabi_Musicaly.utils.NetUtils;

public class DashboardFragment extends Fragment implements AdManager.AdListener {

    /**
     * Request codes for the ad manager; codeOne is the code the search button passes and the one
     * onAdDone acts on.
     */
    final public int codeOne = 1;
    final public int codeTwo = 2;
    final public int codeThree = 3;
    ImageView clearButton;
    Activity activity;
    /**
     * Written by VideoScrapeTask on its background thread, holding the last fetched page.
     */
    Document document;
    EditText urlInput;
    Button searchButton;
    RelativeLayout urlLayout;
    RelativeLayout helpLayout;
    SharedPreferences preferences;
    public RelativeLayout dashboardLayout;
    View rootView;
    /**
     * Copied from NetUtils.defaultSavePath in onCreateView and used as the download folder.
     */
    String savePath;
    Dialog loaderDialog;
    /**
     * Set by VideoScrapeTask and read by startDownload as the URL to fetch, so a scrape must
     * finish before a download starts.
     */
    String videoLink;
    /**
     * Chooses which RETRY action showNetworkError attaches: true retries the download, false
     * reruns the search.
     */
    Boolean retryWithDownload;
    Handler handler;
    TextView progressText;
    ProgressDialog progressDialog;
    /**
     * Static, so every instance shares these names; each download attempt overwrites
     * downloadFileName with a new timestamped name.
     */
    public static String downloadFileName;
    public static String videoPageUrl;
    /**
     * Id returned by PRDownloader for the running download, used by the pause listener and reset
     * to 0 when the download completes.
     */
    int downloadId;
    /**
     * The clicked search view, kept so onAdDone can pass it to startSearch once the ad step is
     * over.
     */
    View pendingView;
    AdManager adManager;

    /**
     * Creates adManager with this fragment as its listener, preloads an interstitial and shows the
     * banner; it runs at the end of onCreateView, before any search click can reach
     * showInterstitial.
     */
    private void initAds(View v) {
        adManager = new AdManager(getContext(), this);
        adManager.loadInterstitial(true);
        final RelativeLayout lvAdContainer = (RelativeLayout) v.findViewById(R.id.adViewContainer);
        final AdView adview = (AdView)v.findViewById(R.id.adView);
        adManager.showBanner(adview, lvAdContainer,true);
    }

    void startSearch(View view) {

        // The click animation plays even when the search then fails on network or input checks.
        view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.imageclick));

        // Hides the soft keyboard only if some view holds focus, since it needs that view's window
        // token.
        View v = getActivity().getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

        // Network is checked first, so with no connection the input is never looked at and the
        // network Snackbar appears instead.
        if (NetUtils.isNetworkAvailable(activity)) {

            try {

                if (urlInput.getText().toString().isEmpty() == true) {
                    showEmptyUrl(dashboardLayout);


                } else {
                    // check if the url contains musical text or not.

                    if (urlInput.getText().toString().contains("musical.ly")) {
                        // Only the first result is used. If there is none, next() throws
                        // NoSuchElementException, which the catch below shows as an invalid URL.
                        Iterable<?> urls = org.nibor.autolink.LinkExtractor
                                .builder().linkTypes(EnumSet.of(org.nibor.autolink.LinkType.URL,
                                org.nibor.autolink.LinkType.URL, org.nibor.autolink.LinkType.EMAIL)).build()
                                .extractLinks(urlInput.getText().toString());
                        org.nibor.autolink.LinkSpan link = (org.nibor.autolink.LinkSpan) urls.iterator()
                                .next();
                        // The span indexes strip the text around the link, e.g. a link starting at
                        // index 5 and ending at 40 gives substring(5, 40) with the leading words
                        // and any trailing text dropped.
                        int startindex = link.getBeginIndex();
                        int endIndex = link.getEndIndex();
                        videoPageUrl = urlInput.getText().toString()
                                .substring(startindex, endIndex);
                        // The task runs asynchronously, so startSearch returns at once and the
                        // download is started later from onPostExecute.
                        VideoScrapeTask task = new VideoScrapeTask();
                        task.execute();

                        System.out.println("Final urlllllllllllllllll::::"
                                + videoPageUrl);
                    } else {
                        System.out.println("Coming here");


                        showInvalidUrl(dashboardLayout);

                    }

                }

            } catch (Exception e) {
                // Any failure while extracting the URL is printed and shown as an invalid URL.
                System.out.println("e.getMessage()::::" + e.getMessage());
                showInvalidUrl(dashboardLayout);

            }
        } else {
            showNetworkError(dashboardLayout);
        }
    }

    /**
     * The path and fileName parameters pick the target file, while the source URL always comes
     * from the videoLink field set by the last scrape.
     */
    public void startDownload(String path, String fileName) {
        boolean a_premium_member = NetUtils.isPremiumMember;

        // The dialog is built once and reused, so progressText is bound only on the first call and
        // later downloads update the same TextView.
        if (loaderDialog == null) {
            loaderDialog = new Dialog(getActivity());
            loaderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loaderDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            loaderDialog.setContentView(R.layout.download_via_url);
            // Not cancelable, so the dialog only goes away through the complete or error callbacks
            // below.
            loaderDialog.setCancelable(false);

            System.out.println("Inside Download _showLoader::" + videoLink);
            progressText = (TextView) loaderDialog.findViewById(R.id.progress);

        }
        loaderDialog.show();
        System.out.println("Inside Download::" + videoLink);
        System.out.println("Inside Download::" + path);
        System.out.println("Inside Download::" + fileName);
        System.out.println("Inside Download::" + progressText);

        /**
         * This is where  musical.ly
         * videos are getting downloaded.
         *
         */
        downloadId = PRDownloader
                .download(videoLink, path, fileName)
                .build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                        MusicalyActivity.viewPager.setCurrentItem(1);

                        // Download started, switch the view pager to the second page. MusicalyActivity
                        // has one page, so the pager stays on it.

                    }
                }).setOnPauseListener(new com.downloader.OnPauseListener() {
                    @Override
                    @SuppressLint("WrongConstant")
                    public void onPause() {
                        // Pauses the download with the id that the surrounding download call
                        // stores in downloadId.
                        PRDownloader.pause(downloadId);
                        Toast.makeText(activity, "Download Paused", Toast.LENGTH_SHORT).show();
                    }
                }).setOnCancelListener(new com.downloader.OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Integer percent, truncated: 2,500,000 of 10,000,000 bytes gives 25,
                        // shown as "25%".
                        long progressPerc = progress.currentBytes * 100L / progress.totalBytes;
                        progressText.setText(String.valueOf(progressPerc) + "%");
                        System.out.println("Progress is::" + (int) progressPerc);
                    }
                })
                .start(new com.downloader.OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Clears the id so a finished download is not mistaken for the current
                        // one.
                        downloadId = 0;
                        loaderDialog.dismiss();
                        DownloadNotifier.notifyDownloadCompleted();
                        //show custom popup on completion of the file.
                        new com.kyleduo.blurpopupwindow.library.BlurPopupWindow.Builder<>(activity)
                                .setContentView(R.layout.dialog)
                                .setGravity(Gravity.CENTER)
                                .setBlurRadius(20.0F)
                                .setAnimationDuration(300L)
                                .build()
                                .show();

                    }

                    @Override
                    @SuppressLint("WrongConstant")
                    public void onError(com.downloader.Error error) {
                        System.out.println("Error is ::" + error);
                        // The loader is dismissed before the failure toast so the user can retry.
                        loaderDialog.dismiss();
                        Toast.makeText(activity, "Download Failed", Toast.LENGTH_LONG).show();
                    }


                });

        // Logged straight after start(), so it reflects the state just after queueing, before any
        // listener has run.
        System.out.println("Status of download is ::" + PRDownloader
                .getStatus(downloadId));

    }

    /**
     * Each RETRY action rechecks the network and, if it is still down, calls showNetworkError
     * again, so the Snackbar repeats until a retry succeeds.
     */
    void showNetworkError(View v) {
        // findViewById on the view's own id returns the view itself, so the Snackbar anchors to
        // the passed layout; LENGTH_INDEFINITE keeps it up until the action is tapped.
        final Snackbar snackbar = Snackbar.make(v.findViewById(v.getId()), "Please connect to Network....", Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction("RETRY", (retryWithDownload == true) ? new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetUtils.isNetworkAvailable(activity)) {
                    // The current millisecond count gives each retried download a fresh file name.
                    downloadFileName = System.currentTimeMillis() + ".mp4";
                    startDownload(savePath, downloadFileName);

                } else showNetworkError(dashboardLayout);
            }
        } : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtils.isNetworkAvailable(activity)) {
                    startSearch(v);

                } else showNetworkError(dashboardLayout);
            }
        });
        snackbar.setActionTextColor(0xFFFF2851);
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(0xFFFAFAFA);
        textView.setTypeface(Typeface.SERIF);
        snackbar.show();
    }

    void showLoadError(View v) {
        // Shown when the scrape returns an empty result; RETRY reruns the scrape with the same
        // stored videoPageUrl.
        final Snackbar snackbar = Snackbar.make(v.findViewById(v.getId()), "Couldn't load, weak network..", Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction("RETRY", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoScrapeTask task = new VideoScrapeTask();
                task.execute();


            }
        });
        snackbar.setActionTextColor(0xFFFF2851);
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(0xFFFAFAFA);
        textView.setTypeface(Typeface.SERIF);
        snackbar.show();
    }

    /**
     * Used for input without the host string and for any exception while extracting the link; it
     * times out on its own and offers no retry.
     */
    void showInvalidUrl(View v) {
        final Snackbar snackbar = Snackbar.make(v.findViewById(v.getId()), " Please enter a valid URL... ", Snackbar.LENGTH_LONG);
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(0xFFFAFAFA);
        textView.setTypeface(Typeface.SERIF);
        snackbar.show();
    }

    void showEmptyUrl(View v) {
        final Snackbar snackbar = Snackbar.make(v.findViewById(v.getId()), " Please enter a URL to download... ", Snackbar.LENGTH_LONG);
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(0xFFFAFAFA);
        snackbar.show();
    }

    /**
     * Called by the search button when no interstitial is due, and it is the AdListener callback
     * this fragment hands to the AdManager.
     */
    @Override
    public void onAdDone(int reqCode) {
        // Only codeOne resumes a search. Other codes do nothing.
        switch (reqCode) {
            case codeOne:
                startSearch(pendingView);
                break;

        }
    }

    /**
     * The String parameters are not read; the page URL comes from the static videoPageUrl, and an
     * empty string as the result marks a failed scrape.
     */
    private class VideoScrapeTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progressDialog is created in onCreateView, so the null check only matters if the
            // task runs before that.
            if (progressDialog != null) {
                progressDialog.setMessage("Fetching Data....");
                progressDialog.show();
                progressDialog.setCancelable(false);

            }
        }

        @Override
        protected String doInBackground(String... strings) {

            try {

                // Fetches the page with a fixed mobile user agent string sent with the request.
                document = Jsoup.connect(videoPageUrl)
                        .userAgent("Mozilla/5.0 (Linux; U; Android 4.1.1; en-us; Samsung Galaxy S2 - 4.1.1 - API 16 - 480x800 Build/JRO03S) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30")
                        .get();

                System.out.println("doc= " + document);

                // Splits the page HTML on the og:video:url attribute text, so index 1 is
                // everything after its first match; if the page lacks it, index 1 throws and the
                // catch below yields an empty result.
                String[] getVideo = document.toString().split("og:video:url\" content=\"");
                System.out.println(" getVideo::1" + getVideo[0]);
                System.out.println(" getVideo::2" + getVideo[1]);

                // Cutting at the closing quote and bracket leaves only the attribute value in
                // index 0.
                String[] getVideo2 = getVideo[1].split("\">");

                videoLink = "http:" + getVideo2[0];
                System.out.println(" getVideo::3" + videoLink);

                if (videoLink.contains("api2")) {

                } else if (videoLink.contains("mpak-sinc1")) {

                    String[] getVideo3 = videoLink.split("\\?");
                    videoLink = getVideo3[0];
                    System.out.println(" final url:: " + videoLink);

                }

                return videoLink;

            } catch (ArrayIndexOutOfBoundsException e) {
                System.out.println("Do not cross size of array sir." + e);
            } catch (IOException e) {
                e.printStackTrace();
                // the weak network message is shown by onPostExecute, on the main thread.
                System.out.println("IOException in Scraping Data::" + e.toString());
            }

            // Reached only after a caught exception, and onPostExecute treats it as a load
            // failure.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

            // An empty result leads to the weak-network Snackbar, whose RETRY reruns the scrape.
            if (result == "") {
                showLoadError(dashboardLayout);

            } else {
                // The network is checked again here because it may have dropped while the page was
                // being scraped.
                if (NetUtils.isNetworkAvailable(activity)) {
                    downloadFileName = System.currentTimeMillis() + ".mp4";
                    startDownload(savePath, downloadFileName);

                } else showNetworkError(dashboardLayout);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dashboard, container, false);
        // Set false so a network error from the search path offers a search retry.
        retryWithDownload = false;
        activity = getActivity();
        handler = new Handler();
        // PRDownloader is set up here, before any click can start a download.
        PRDownloader.initialize(getActivity());
        progressDialog = new ProgressDialog(activity, R.style.MyAlertDialogStylee);

        preferences = activity.getSharedPreferences("musically", Context.MODE_PRIVATE);
        // Loads the stored premium flag into the static NetUtils field, defaulting to false when
        // it was never saved.
        NetUtils.isPremiumMember = preferences.getBoolean("isapremiummember", false);
        System.out.println("is_a_premium_member::" + NetUtils.isPremiumMember);


        urlInput = (EditText) rootView.findViewById(R.id.post_url);
        urlLayout = (RelativeLayout) rootView.findViewById(R.id.url_layout);
        helpLayout = (RelativeLayout) rootView.findViewById(R.id.help_layout);
        dashboardLayout = (RelativeLayout) rootView.findViewById(R.id.dashboard);
        searchButton = (Button) rootView.findViewById(R.id.search_image);
        clearButton = (ImageView) rootView.findViewById(R.id.calc_clear_txt_Prise);
        Button help = (Button) rootView.findViewById(R.id.help);

        savePath = NetUtils.defaultSavePath;

        // The help button opens a fixed web address with an ACTION_VIEW intent.
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/cjywCyQ5qjc")));
            }
        });

        urlInput.addTextChangedListener(new TextWatcher() {
            @SuppressLint("WrongConstant")
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                // The clear button is visible only while the field holds text.
                if (urlInput.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Clear Editext on cross image click
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.imageclick));
                // Setting empty text fires onTextChanged, which hides the clear button again.
                urlInput.setText("");

            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pendingView = view;
                // AppConfig.count is static, so it keeps counting across fragment instances; with
                // pageLimit 3, clicks 3, 6 and 9 go through the interstitial and the rest search
                // at once.
                AppConfig.count++;
                if (AppConfig.count % AppConfig.pageLimit == 0) {
                    adManager.showInterstitial(codeOne, true);

                } else
                    onAdDone(codeOne);

            }
        });

        initAds(rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Showing dialogs are dismissed before the fragment is destroyed so their windows are not
        // left attached to a dead fragment.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (loaderDialog != null && loaderDialog.isShowing())
            loaderDialog.dismiss();

        super.onDestroy();

    }

}
