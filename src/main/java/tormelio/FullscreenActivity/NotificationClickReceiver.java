/*
 * Handles a tap on a video notification: it closes the notification shade and reads the VideoModel
 * and notification id from the intent. Only when ShareHelper.getVideoFile returns non-null for
 * that model does it open punjabi_VideoViewActivity with the model and cancel the notification.
 */
package tormelio.FullscreenActivity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tormelio.model.VideoModel;
import tormelio.share.ShareHelper;

public class NotificationClickReceiver extends BroadcastReceiver {

    VideoModel videoModel;
    @Override
    @SuppressLint("WrongConstant")
    public void onReceive(Context context, Intent intent) {
        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.sendBroadcast(it);
        int i = intent.getIntExtra("id", 0);
         videoModel = (VideoModel)intent.getSerializableExtra("video_model");
        if (ShareHelper.getVideoFile(videoModel) != null) {
            Intent finalIntent = new Intent(context.getApplicationContext(), punjabi_VideoViewActivity.class);
            finalIntent.putExtra("video_model", videoModel);
            // NEW_TASK is required to start an activity from a receiver context, and CLEAR_TOP
            // clears any screens above an existing video screen.
            finalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(finalIntent);
            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(i);
        }

    }

}
