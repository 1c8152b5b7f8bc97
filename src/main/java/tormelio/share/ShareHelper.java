/*
 * Static helpers for a video-sharing app: they keep downloaded videos in one folder on external
 * storage, hand a video to other apps through intents, show short toasts and interstitial ads, and
 * post named counters for a video to a server. shareVideo is the main entry point. It builds a
 * file URI from getVideoFile, then either fires an intent itself or hands off to one of three
 * chooser builders, each of which searches installed activities for a target package. Shared state
 * sits in static fields: the last toast and two in-memory ad counters. Other counts are persisted
 * through AppPreferences. Every toast goes through showToast, which posts to the UI thread, so
 * errors can be reported from any thread.
 */
package tormelio.share;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.github.paolorotolo.appintro.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import tormelio.model.VideoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareHelper {

    private static Dialog dialog;
    private static boolean isReady = false;
    private static boolean isLoading = false;
    private static AdView adView;
    private static NavigationListener listener;
    /**
     * Counts maybeShowAd calls since the last ad request. It lives only in memory, so it starts
     * again at zero with each new process.
     */
    public static int clickCount = 0;
    /**
     * Counts interstitial ads shown by showInterstitialAd in this process; maybeShowAd stops
     * requesting ads once it reaches 3.
     */
    public static int adCount = 0;
    /**
     * Holds the toast now on screen so showToast can cancel it before showing the next one; it is
     * only read and written on the UI thread.
     */
    private static Toast toast;
    /**
     * Path relative to the external storage root; getAppDir appends it to that root to get the
     * video folder.
     */
    public static final String videoDirName = "Video"+ File.separator+"Video Status App";
    private static com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();

    /**
     * Converts density-independent pixels to physical pixels by scaling with densityDpi over the
     * 160 dpi baseline, truncating toward zero. For example, 16 dp on a 480 dpi screen gives 480 /
     * 160 * 16 = 48 px.
     */
    public static int dpToPx(int dp, Context context){
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT * dp);
    }

    /**
     * Resolves the theme's selectableItemBackground attribute to a drawable resource id; it
     * returns 0 when the theme leaves the attribute unresolved.
     */
    public static int getSelectableItemBackground(Context context){
        final TypedArray styledAttributes = context.obtainStyledAttributes(
                new int[] { R.attr.selectableItemBackground });
        int backgroundResource = styledAttributes.getResourceId(0, 0);
        // The TypedArray is recycled once the id has been read, as the platform requires for
        // results of obtainStyledAttributes.
        styledAttributes.recycle();
        return backgroundResource;
    }

    /**
     * Returns the app's video folder on external storage, creating it and any missing parents on
     * first use. It returns null when the folders cannot be created, so callers must check for
     * null.
     */
    public static File getAppDir(){
        File dir = new File(Environment.getExternalStorageDirectory()+ File.separator+videoDirName);
        if (!dir.exists() && !dir.isDirectory()) {
            if (dir.mkdirs()) {
                Log.i("CreateDir", "App dir created");
            } else {
                Log.w("CreateDir", "Unable to create app dir!");
                return null;
            }
        } else {
            Log.i("CreateDir", "App dir already exists");
        }

        return dir;
    }

    /**
     * Maps a video to <app dir>/<title>.mp4, using the title unchanged as the file name. It
     * returns null when getAppDir cannot supply the folder.
     */
    public static File getVideoFile(VideoModel video){
        File vFile = null;
        File appFolder;
        String fileName;
        if(video.getVideoTitle().contains("")) {
            fileName = video.getVideoTitle() + ".mp4";
            appFolder = getAppDir();
            if (appFolder != null) {
                return new File(appFolder, fileName);
            }
        }
        fileName = video.getVideoTitle()+".mp4";
        appFolder = getAppDir();
        if (appFolder != null) {
            vFile = new File(appFolder, fileName);
        }
        return vFile;
    }

    /**
     * Shortens text to at most five words. Input with four or fewer whitespace-separated pieces
     * comes back unchanged; otherwise the first five pieces are joined with single spaces, so "one
     * two three four five six" becomes "one two three four five". Any exception, such as one from
     * a null input, yields an empty string.
     */
    public static String truncateWords(String input) {
        try {
            String[] arr = input.split("\\s+");
            if (arr.length <= 4) {
                return input;
            } else {
                return arr[0] + " " + arr[1] + " " + arr[2] + " " + arr[3] + " " + arr[4];
            }
        }catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Stores a first-use time on the first call. Once 72 hours have passed since then and fewer
     * than three prompts have been recorded, each call adds one to the stored download count.
     * Nothing changes while the preferences report download counting as stopped.
     */
    public static void updateDownloadCount(Activity activity) {
        AppPreferences preferences = new AppPreferences(activity);
        if (!preferences.isDownloadCountStopped()) {
            Long currentMillis = preferences.getFirstUseTime();
            // A stored 0 means no first-use time has been recorded yet, so the current time is
            // saved and the wait starts from now.
            if(currentMillis == 0)
            {
                currentMillis = System.currentTimeMillis();
                preferences.setFirstUseTime(currentMillis);
            }
            long waitMillis = 259200000; // 72 hours
            // For example, with first use at time T, a call at T + 71 hours changes nothing. A
            // call at T + 73 hours increments the count if the prompt count is 0, 1 or 2.
            if(System.currentTimeMillis()>= currentMillis + waitMillis && preferences.getPromptCount()<3) {
                preferences.setDownloadCount(preferences.getDownloadCount()+1);
                if (preferences.getDownloadCount() != 3 && preferences.getDownloadCount() != 8) {
                    preferences.getDownloadCount();
                }
            }
        }
    }

    /**
     * Sends the video to another app according to shareType. Type 0 opens it in a viewer; 1 and 2
     * send it straight to one fixed package each; 3 to 5 go through the chooser builders below; 6
     * shows the system chooser over every app that accepts a video. Any other value does nothing.
     * Types 1 to 6 all attach the same subject and share text.
     */
    public static void shareVideo(Activity activity, int shareType, VideoModel video){
        Uri videoUri = Uri.fromFile(ShareHelper.getVideoFile(video));
        String errorMsg = "";

        switch (shareType){
            case 0:{
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW, videoUri);
                    // Data and type are set together because Intent.setType on its own would clear
                    // the data URI given to the constructor.
                    intent.setDataAndType(videoUri, "video/mp4");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(intent);
                }catch (ActivityNotFoundException e){
                    errorMsg = "Not any app found that handle Video";
                    showToast(activity, errorMsg);
                }

            }break;
            case 1:{
                try{
                    Intent i=new Intent(Intent.ACTION_SEND);
                    // Tying the intent to one package skips the chooser. If that package is not
                    // installed, startActivity throws ActivityNotFoundException, which turns into
                    // the install toast below.
                    i.setPackage("com.whatsapp");
                    i.setType("video/*");
                    i.putExtra(Intent.EXTRA_SUBJECT, "Download Videos for WhatsApp status");
                    i.putExtra(Intent.EXTRA_TEXT, "Download Videos for WhatsApp status\nhttp://app-share.example/videos");
                    i.putExtra(Intent.EXTRA_STREAM, videoUri);
                    // setFlags replaces every flag already set, so the read grant has to be added
                    // after it, as the next line does.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(i);
                }catch (ActivityNotFoundException e){
                    errorMsg = "Install WhatsApp first";
                    showToast(activity, errorMsg);
                }
            }break;
            case 2:{
                try{
                    Intent i=new Intent(Intent.ACTION_SEND);
                    // Same steps as case 1, aimed at another package with its own install message.
                    i.setPackage("com.instagram.android");
                    i.setType("video/*");
                    i.putExtra(Intent.EXTRA_SUBJECT, "Download Videos for WhatsApp status");
                    i.putExtra(Intent.EXTRA_TEXT, "Download Videos for WhatsApp status\nhttp://app-share.example/videos");
                    i.putExtra(Intent.EXTRA_STREAM, videoUri);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(i);
                }catch (ActivityNotFoundException e){
                    errorMsg = "Install Instagram first";
                    showToast(activity, errorMsg);
                }
            }break;
            // Cases 3 to 5 hand off to helpers that first check the package is installed, then
            // pick out its matching send activities.
            case 3:{
                ShareHelper.shareToFacebook(activity, videoUri, "Download Videos for WhatsApp status",
                        "Download Videos for WhatsApp status\nhttp://app-share.example/videos");
            }break;
            case 4:{
                ShareHelper.shareToHike(activity, videoUri, "Download Videos for WhatsApp status",
                        "Download Videos for WhatsApp status\nhttp://app-share.example/videos");
            }break;
            case 5:{
                ShareHelper.shareToMessenger(activity, videoUri, "Download Videos for WhatsApp status",
                        "Download Videos for WhatsApp status\nhttp://app-share.example/videos");
            }break;
            case 6:{
                Intent i=new Intent(Intent.ACTION_SEND);
                i.setType("video/*");
                i.putExtra(Intent.EXTRA_SUBJECT, "Download Videos for WhatsApp status");
                i.putExtra(Intent.EXTRA_STREAM, videoUri);
                i.putExtra(Intent.EXTRA_TEXT, "Download Videos for WhatsApp status\nhttp://app-share.example/videos");
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser lists every app that accepts a video send and shows the given title
                // in its dialog.
                activity.startActivity(Intent.createChooser(i, "Choose one..."));
            }break;
        }
    }

    private static void shareToFacebook(Activity activity , Uri uri , String sub , String txt ){

        List shareIntents = new ArrayList();

        if (ShareHelper.isPackageInstalled(activity,"com.facebook.katana")){
            PackageManager packManager = activity.getPackageManager();
            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
            sendIntent.setType("video/*");
            // Lists every activity on the device, in any app, that can receive a video send; the
            // loop then narrows them to the target package.
            List resInfo = packManager.queryIntentActivities(sendIntent, 0);

            for (int i = 0; i < resInfo.size(); i++) {

                ResolveInfo ri = (ResolveInfo) resInfo.get(i);

                String packName = ri.activityInfo.packageName;

                Log.i("Package Name", packName);

                if (packName.contains("com.facebook.katana")) {
                    Intent shareIntent = new Intent();
                    // Naming the exact component sends the intent to that activity rather than to
                    // any handler of the action.
                    shareIntent.setComponent(new ComponentName(packName, ri.activityInfo.name));
                    shareIntent.setAction(Intent.ACTION_SEND);

                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, txt);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, sub);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setPackage(packName);
                    shareIntents.add(shareIntent);
                }

            }
            if (shareIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                System.out.println("Have Intent");
                // The first matching intent becomes the chooser's main target and the rest are
                // offered as extra entries. With two matching activities, for example, remove(0)
                // takes one as the target and the other becomes the single EXTRA_INITIAL_INTENTS
                // entry.
                Intent chooserIntent = Intent.createChooser((Intent) shareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) shareIntents.toArray(new Parcelable[]{}));
                activity.startActivity(chooserIntent);
            }
        }else{
            String errorMsg = "Install Facebook First";
            showToast(activity, errorMsg);
        }
    }

    /**
     * Shows a short toast on the activity's UI thread. Any toast still visible is cancelled first,
     * so repeated messages replace each other instead of queuing up.
     */
    static void showToast(final Activity activity, final String msg){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(toast != null){
                    toast.cancel();
                }
                toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    /**
     * Asks the platform media scanner to index the file so media apps can list it. The scan runs
     * asynchronously, and the callback only logs the scanned path and its content URI. Passing
     * null for MIME types lets the scanner work the type out from the file.
     */
    public static void scanMediaFile(Context context, File f){
        MediaScannerConnection.scanFile(context,
                new String[] { f.getAbsolutePath() }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    /**
     * Checks that the app behind a share type is installed, using the same type numbers as
     * shareVideo. It returns true for types 0 and 6, for any unmapped type, and for mapped types
     * whose package is present. Otherwise it shows the install toast and returns false; type 5
     * with its package missing, for example, returns false.
     */
    public static boolean checkAppInstalled(Activity activity, int shareType){
        String errorMsg = "";
        if((shareType == 1) && !ShareHelper.isPackageInstalled(activity , "com.whatsapp")){
            errorMsg = "Install WhatsApp first";
        }else if((shareType == 2) && !ShareHelper.isPackageInstalled(activity , "com.instagram.android")){
            errorMsg = "Install Instagram first";
        }else if((shareType == 3) && !ShareHelper.isPackageInstalled(activity , "com.facebook.katana")){
            errorMsg = "Install Facebook first";
        }else if((shareType == 5) && !ShareHelper.isPackageInstalled(activity , "com.facebook.orca")){
            errorMsg = "Install Facebook Messenger first";
        }else if((shareType == 4) && !ShareHelper.isPackageInstalled(activity , "com.bsb.hike")){
            errorMsg = "Install Hike First";
        }else{
            return true;
        }
        showToast(activity, errorMsg);
        return false;
    }

    /**
     * Treats a package as installed when the package manager can return its info; the
     * NameNotFoundException thrown for an unknown package gives false. Flag 0 requests only basic
     * info.
     */
    public static boolean isPackageInstalled(Context ctx, String packagename) {
        PackageManager pm = ctx.getPackageManager();
        try {
            pm.getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Works like getSelectableItemBackground, but on Lollipop and later it resolves the borderless
     * background. Earlier versions lack that attribute, so the bounded one is used there.
     */
    public static int getSelectableItemBackgroundBorderless(Context context){
        int[] attrs =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                        new int[]{R.attr.selectableItemBackgroundBorderless} :
                        new int[]{R.attr.selectableItemBackground};

        final TypedArray styledAttributes = context.obtainStyledAttributes(
                attrs);
        int backgroundResource = styledAttributes.getResourceId(0, 0);
        styledAttributes.recycle();
        return backgroundResource;

    }

    /**
     * Same flow as shareToFacebook, filtering on another package and showing its own install
     * message.
     */
    private static void shareToHike(Activity activity , Uri uri , String sub , String txt ){


        List shareIntents = new ArrayList();

        if (ShareHelper.isPackageInstalled(activity,"com.bsb.hike")){
            PackageManager packManager = activity.getPackageManager();
            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
            sendIntent.setType("video/*");
            List resInfo = packManager.queryIntentActivities(sendIntent, 0);

            for (int i = 0; i < resInfo.size(); i++) {

                ResolveInfo ri = (ResolveInfo) resInfo.get(i);

                String packName = ri.activityInfo.packageName;

                Log.i("Package Name", packName);

                if (packName.contains("com.bsb.hike")) {
                    Intent shareIntent = new Intent();
                    shareIntent.setComponent(new ComponentName(packName, ri.activityInfo.name));
                    shareIntent.setAction(Intent.ACTION_SEND);

                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, txt);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, sub);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setPackage(packName);
                    shareIntents.add(shareIntent);
                }

            }
            if (shareIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                System.out.println("Have Intent");
                Intent chooserIntent = Intent.createChooser((Intent) shareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) shareIntents.toArray(new Parcelable[]{}));
                activity.startActivity(chooserIntent);
            }
        }else{
            String errorMsg = "Install Hike First";
            showToast(activity, errorMsg);
        }
    }

    /**
     * Opens a URL in whichever app handles ACTION_VIEW for it. NEW_TASK is added because the given
     * context need not be an activity. On any failure the error toast goes through showToast,
     * which casts the context to Activity.
     */
    public static void openUrl(Context context , String url){
        try
        {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }catch (Exception e)
        {
            e.printStackTrace();
            String errorMsg = "Not any app found to handle this operation";
            showToast((Activity) context, errorMsg);
        }
    }

    public static void logDownloadPath(String uid){
        RequestParams params = new RequestParams();
        String vName = "downloads/" + uid + "/video";
    }

    /**
     * Same flow as shareToFacebook, filtering on another package and showing its own install
     * message.
     */
    private static void shareToMessenger(Activity activity , Uri uri , String sub , String txt ){

        List shareIntents = new ArrayList();

        if (ShareHelper.isPackageInstalled(activity,"com.facebook.orca")){
            PackageManager packManager = activity.getPackageManager();
            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
            sendIntent.setType("video/*");
            List resInfo = packManager.queryIntentActivities(sendIntent, 0);

            for (int i = 0; i < resInfo.size(); i++) {

                ResolveInfo ri = (ResolveInfo) resInfo.get(i);

                String packName = ri.activityInfo.packageName;

                Log.i("Package Name", packName);

                if (packName.contains("com.facebook.orca")) {
                    Intent shareIntent = new Intent();
                    shareIntent.setComponent(new ComponentName(packName, ri.activityInfo.name));
                    shareIntent.setAction(Intent.ACTION_SEND);

                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, txt);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, sub);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setPackage(packName);
                    shareIntents.add(shareIntent);
                }

            }
            if (shareIntents.isEmpty()) {
                System.out.println("Do not Have Intent");
            } else {
                System.out.println("Have Intent");
                Intent chooserIntent = Intent.createChooser((Intent) shareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) shareIntents.toArray(new Parcelable[]{}));
                activity.startActivity(chooserIntent);
            }
        }else{
            String errorMsg = "Install Facebook Messenger First";
            showToast(activity, errorMsg);
        }
    }

    /**
     * Reports whether the active network is connected. A null context, no active network, or any
     * exception while querying all give false.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null)
            return false;
        boolean isConnected = false; // Initial Value
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected())
                isConnected = true;
        } catch (Exception e) {
        }
        return isConnected;
    }

    /**
     * Builds a fresh interstitial for the general ad unit, starts loading it, and shows it as soon
     * as it loads. adCount grows only when an ad actually loads, so a failed load does not count
     * toward the cap in maybeShowAd.
     */
    public static void showInterstitialAd(Context context){
        final InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId(context.getString(jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R.string.interstitial_ad_id));
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        ad.loadAd(adRequest);
        ad.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                ad.show();
                ShareHelper.adCount++;
            }
        });
    }

    /**
     * Same as showInterstitialAd, but uses the downloads ad unit and leaves adCount alone, so
     * these ads never count toward maybeShowAd's cap.
     */
    public static void showDownloadAd(Context context){
        final InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId(context.getString(jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R.string.interstitial_ad_id_downloads));
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        ad.loadAd(adRequest);
        ad.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                ad.show();
            }
        });
    }

    /**
     * Called once per click. Every 15th click since the last request starts an interstitial load,
     * as long as fewer than 3 ads have been shown in this process. The click counter resets when
     * the request starts, whether or not the ad later loads: clicks 1 to 14 do nothing, and click
     * 15 requests an ad and sets the count back to 0.
     */
    public static void maybeShowAd(Context context){
        clickCount++;
        if (clickCount >= 15 && ShareHelper.adCount < 3) {
            ShareHelper.clickCount = 0;
            ShareHelper.showInterstitialAd(context);
        }
    }

    /**
     * Keeps a persisted share count and shows the downloads interstitial only on the 2nd, 5th and
     * 10th share. After the 10th, shares are still counted but never trigger an ad.
     */
    public static void countShareAndShowAd(Context context){
        AppPreferences preferences = new AppPreferences(context);
        int count = preferences.getShareCount();
        count++;
        preferences.setShareCount(count);
        if((count == 2) || (count == 5) || (count == 10)){
            showDownloadAd(context);
        }
    }

    /**
     * A raw AsyncTask. It posts counterName=videoId to AppConfig.apiUrl, which counts one more for
     * that video, and always finishes with a null result.
     */
    public static class CounterTask extends AsyncTask {
        /**
         * Filled once in postCounter with a single counterName-to-videoId pair; an AsyncTask
         * instance can execute only once, so it is never reused for another request.
         */
        RequestParams params = new RequestParams();
        /**
         * The synchronous client blocks the background thread until the request completes or the
         * timeout set in postCounter runs out.
         */
        SyncHttpClient client = new SyncHttpClient();
        Context context;
        String videoId;
        String counterName;

        public CounterTask(Context context, String videoId, String counterName){
            this.context = context;
            this.videoId = videoId;
            this.counterName = counterName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Copied into a String[]: a plain execute() passes an Object[], which cannot be cast.
            return postCounter(java.util.Arrays.copyOf(objects, objects.length, String[].class));
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the UI thread with doInBackground's result and passes it to onCounterPosted.
            onCounterPosted((String) o);
        }

        /**
         * The args are ignored; only the counterName and videoId given to the constructor are
         * sent.
         */
        protected String postCounter(String... args) {
            params.put(counterName, videoId);
            // 30000 ms, that is, 30 seconds.
            client.setTimeout(30000);
            // The response is not used; both callbacks are left empty.
            client.post(tormelio.FullscreenActivity.AppConfig.apiUrl, params, new com.loopj.android.http.AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                }
            });
            return null;
        }

        /**
         * Runs on the UI thread after the post; being protected, it can be overridden to act on
         * the result, and by default it passes the result on to AsyncTask.onPostExecute.
         */
        protected void onCounterPosted(String result) {
            super.onPostExecute(result);
        }
    }

    public interface NavigationListener{
        void scrollToTop();
        void onPageShown();
    }
}
