/*
 * Builds and posts one fixed-id notification from the application context, so it needs no activity
 * and keeps no state between calls.
 */
package tormelio.punjabi_Musicaly.dashboard;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;

import tormelio.punjabi_utils.MyApplication;

/**
 * Posts the "download completed" notification when DashboardFragment finishes a download.
 */
public class DownloadNotifier {

    public static void notifyDownloadCompleted() {
        // The context comes from MyApplication, so this works from any code once the application
        // exists.
        Context context = MyApplication.getAppContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 102, so each completion replaces the previous one beside the push ones (100, 101).
        notificationManager.notify(102, new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.share)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Download completed")
                .setAutoCancel(true)
                .build());
    }
}
