/*
 * Builds and posts this app's tray notifications from a title, message, tap Intent and optional
 * image URL or video. showNotification drops empty messages, attaches the VideoModel as the
 * "video_model" extra, wraps the intent in a PendingIntent and picks a style. It uses inbox text
 * when no image URL is given or the download yields no bitmap, and big-picture when downloadBitmap
 * returns one. Text notifications always post under id 100 and picture ones under id 101, so each
 * new notification replaces the previous one of the same style. Sound comes from the bundled
 * raw/notification resource.
 */
package tormelio.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;
import tormelio.model.VideoModel;

public class NotificationHelper {

    private Context context;
    private static String TAG = "NotificationHelper";

    public NotificationHelper(Context context) {
        this.context = context;
    }

    // Clears notification tray messages
    public static void cancelAllNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * The summary passes through Html.fromHtml to drop markup, e.g. "<b>New</b> clip" shows as
     * "New clip", while the collapsed content text keeps the raw message.
     */
    private void buildBigPictureNotification(Bitmap bitmap, NotificationCompat.Builder builder, int icon, String title, String message, String timeStamp, PendingIntent resultPendingIntent, Uri alarmSound) {
        /**
         Big Picture Style Notification
         **/
        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        style.setBigContentTitle(title);
        style.setSummaryText(Html.fromHtml(message).toString());
        style.bigPicture(bitmap);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        // setSmallIcon is called twice and the later R.drawable.share is the icon shown; icon is
        // only decoded for the large icon.
        notification = builder.setSmallIcon(icon)
                .setTicker(title)
                .setWhen(0L)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setSound(alarmSound)
                .setStyle(style)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(R.drawable.share)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon))
                .setContentText(message)
                .build();
        notificationManager.notify(101, notification);
    }

    private void buildTextNotification(NotificationCompat.Builder builder, int icon, String title, String message, String timeStamp, PendingIntent resultPendingIntent, Uri alarmSound) {
        /**
         Text Style Notification
         **/

        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        style.addLine(message);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        notification = builder.setSmallIcon(icon)
                .setTicker(title)
                .setWhen(0L)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(resultPendingIntent)
                .setSound(alarmSound)
                .setStyle(style)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(R.drawable.share)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon))
                .setContentText(message)
                .build();
        notificationManager.notify(100, notification);
    }


    // Downloads push notification image before displaying it in the notification tray
    public Bitmap downloadBitmap(String url) {
        // Runs the HTTP request on the calling thread, so callers must not be on the main thread.
        try {
            URL u = new URL(url);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setDoInput(true);
            c.connect();
            InputStream inputStream = c.getInputStream();
            // decodeStream returns null for data it cannot decode; that null, like an IOException,
            // makes showNotification fall back to text.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            c.disconnect();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void playDefaultSound() {
        try {
            // Resolves res/raw/notification by package name; failures such as a missing resource
            // or a null Ringtone are caught and only printed.
            Uri notification = Uri.parse("android.resource://" + context.getPackageName() + "/raw/notification");
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showNotification(String title, String message, String time, Intent intent, String imageUrl, VideoModel videoModel) {
        // Check for empty push message
        if (TextUtils.isEmpty(message))
            return;
        // Replaces any flags the caller set; CLEAR_TOP with SINGLE_TOP delivers the intent to an
        // already running instance of the target activity instead of starting another.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (videoModel != null) {
            intent.putExtra("video_model", videoModel);
        }

        // Request code 0 is used on every call; FLAG_CANCEL_CURRENT cancels an earlier matching
        // PendingIntent (extras are not compared), so a tap delivers this call's extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        Uri alarmSound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/notification");

        // check for image attachment
        if (TextUtils.isEmpty(imageUrl)) {
            buildTextNotification(builder, R.mipmap.ic_launcher, title, message, time, resultPendingIntent, alarmSound);
            // Besides the setSound on the notification, this text-only path also plays the raw
            // sound directly.
            playDefaultSound();
        } else {
            // A non-empty URL of four characters or fewer, e.g. "abcd", posts no notification at
            // all; longer ones are downloaded and fall back to text when no bitmap comes back.
            if (imageUrl != null && imageUrl.length() > 4) {
                Bitmap bitmap = downloadBitmap(imageUrl);
                if (bitmap != null) {
                    buildBigPictureNotification(bitmap, builder, R.mipmap.ic_launcher, title, message, time, resultPendingIntent, alarmSound);
                } else buildTextNotification(builder, R.mipmap.ic_launcher, title, message, time, resultPendingIntent, alarmSound);
            }
        }
    }

    /**
     * With no image URL this overload always takes the text path, provided the message is not
     * empty.
     */
    public void showNotification(String title, String message, String time, Intent intent, VideoModel videoModel) {
        showNotification(title, message, time, intent, null, videoModel);
    }
}
