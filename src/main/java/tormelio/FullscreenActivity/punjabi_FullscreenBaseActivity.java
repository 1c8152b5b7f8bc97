/*
 * Base activity for the full-screen screens, giving subclasses a title setter, a single
 * replaceable toast, a color lookup and one shared AppPreferences. While an activity is resumed,
 * it listens through LocalBroadcastManager for the download-complete action and passes the
 * broadcast's action code and VideoModel to ShareHelper.shareVideo. Its DownloadListener callbacks
 * are empty, so download events change nothing on these screens.
 */
package tormelio.FullscreenActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.util.ArrayList;

import downloads.listener.DownloadListener;
import tormelio.model.VideoModel;
import tormelio.share.AppPreferences;
import tormelio.share.ShareHelper;

public class punjabi_FullscreenBaseActivity extends AppCompatActivity implements DownloadListener {

    /**
     * Static, so one list is shared by every instance and survives activity recreation for as long
     * as the process lives.
     */
    public static ArrayList<VideoModel> sharedVideos = new ArrayList<>();

    @SuppressLint("StaticFieldLeak")
    public void setActionBarTitle(String title)
    {
        if(title == null)
            return;
        getSupportActionBar().setTitle(title);
    }

    private Toast toast;
    Activity baseActivity;
    private AsyncTask loadTask = null;

    /**
     * Cancelling the previous toast first makes rapid calls replace the message instead of
     * queueing several. The application context keeps the toast from holding this activity.
     */
    protected void showToast(String message)
    {
        try
        {
            if(toast != null)
                toast.cancel();
            toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
            toast.show();
        }
        catch (Exception e){ e.printStackTrace();}
    }

    protected int getColorCompat(int color)
    {
        return ContextCompat.getColor(getApplicationContext(), color);
    }

    @Override
    public void onCancelled(int downloadId) {

    }

    protected static AppPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per process from the application context and then reused by every subclass
        // instance.
        if (preferences == null) {
            preferences = new AppPreferences(getApplicationContext());
        }

        baseActivity = new punjabi_FullscreenBaseActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onError(int errorCode, int downloadId, String message) {

    }

    @Override
    public void onFailure(int progress, int totalBytes, String message, Throwable t) {

    }

    @Override
    public void onStatusChanged(int downloadId) {

    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The action code defaults to 0 when the extra is absent; both values are passed
            // unchanged to ShareHelper.
            int actionToPerform = intent.getIntExtra("action", 0);

            VideoModel model = (VideoModel) intent.getSerializableExtra("model");
            ShareHelper.shareVideo(punjabi_FullscreenBaseActivity.this, actionToPerform, model);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Unregistering here pairs with registering in onResume, so only the resumed activity
            // reacts to a finished download.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
        }
        catch (Exception e){ e.printStackTrace();}
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Local: only the app's own DownloadManager sends this broadcast.
            LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, new IntentFilter("com1.video.app.my.video.download.complete"));
        }
        catch (Exception e){ e.printStackTrace();}
    }

}
