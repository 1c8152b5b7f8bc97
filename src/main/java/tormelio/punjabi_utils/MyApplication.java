/*
 * Process-wide Application that sets up libraries at start and serves itself as a static Context.
 * onCreate loads AppPreferences, replaces the StrictMode VM policy, gives the video player an
 * ExoMediaPlayer backend, records the instance, starts Firebase and Crashlytics, starts
 * FullscreenClipService and initializes the downloader with its database enabled. A static
 * foreground flag is shared state that other code sets and reads.
 */
package tormelio.punjabi_utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;
import android.support.v7.app.AppCompatDelegate;

import cn.jzvd.JZVideoPlayer;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;

import io.fabric.sdk.android.Fabric;

import tormelio.player.ExoMediaPlayer;
import tormelio.punjabi_instsaver.Activities.FullscreenClipService;
import tormelio.share.AppPreferences;

public class MyApplication extends Application {
    private static MyApplication instance;
    private AppPreferences helper;

    static {
        // Runs once when the class loads, before onCreate, so vector drawables from resources work
        // throughout the app.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    public static Context getAppContext() {
        // Null until onCreate assigns instance, so callers must not use it before the application
        // is created.
        return instance;
    }


    private static boolean foreground;

    public static void setForeground(boolean isForeground) {
        foreground = isForeground;
    }

    public static boolean getForeground() {
        return foreground;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        helper = new AppPreferences(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // replace the VM policy with an empty one
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        JZVideoPlayer.setMediaInterface(new ExoMediaPlayer());
        instance = this;

        // Any exception from Firebase or Crashlytics setup is swallowed, so start-up still goes on
        // to start the service and the downloader.
        try {
            FirebaseApp.initializeApp(this);
            Fabric.with(this, new Crashlytics());

        }catch (Exception e){

        }
        startService(new Intent(this, FullscreenClipService.class));
        PRDownloader.initialize(this, PRDownloaderConfig.newBuilder().setDatabaseEnabled(true).build());




    }

}
