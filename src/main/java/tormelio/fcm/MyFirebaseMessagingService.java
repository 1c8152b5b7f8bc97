/*
 * Receives Firebase Cloud Messaging data messages, turns the recognized ones into tray
 * notifications, and keeps the device's registration token. onMessageReceived serializes the
 * message's key/value data to JSON and parses it into the shared payload field. processPayload
 * then branches on the payload's type, builds the target Intent and hands it to NotificationHelper
 * through sendNotification or sendVideoNotification. For video messages the reused videoModel
 * field is filled from the payload and made the only entry of AppConstants.videos. onNewToken
 * saves the token in shared preferences and announces it with a local broadcast.
 */
package tormelio.fcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;

import tormelio.FullscreenActivity.MainActivity;
import tormelio.FullscreenActivity.punjabi_VideoViewActivity;
import tormelio.fcm.payload.json.NotificationPayload;
import tormelio.model.VideoModel;
import tormelio.punjabi_utils.AppConstants;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    private NotificationHelper notificationHelper;
    /**
     * Set by onMessageReceived before processPayload runs; processPayload and sendNotification
     * both read it, so neither may run before a message has been parsed.
     */
    NotificationPayload payload = null;

    /**
     * One instance per service object, overwritten by every video message, so the same object is
     * what gets put into AppConstants.videos each time.
     */
    VideoModel videoModel = new VideoModel(0);

    /**
     * Only processPayload's "Update" branch calls this, so the helper gets a null VideoModel and
     * no image and posts a text notification, provided the message is not empty.
     */
    private void sendNotification(Context context, String title, String message, String type, Intent intent) {
        notificationHelper = new NotificationHelper(context);
        // showNotification calls setFlags again, so the PendingIntent ends up carrying CLEAR_TOP
        // and SINGLE_TOP rather than these flags.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (payload.getType().equals("Update")) {
            notificationHelper.showNotification(title, message, type, intent, null);
        } else {
            notificationHelper.showNotification(title, message, type, intent, videoModel);
        }
    }

    private void sendVideoNotification(Context context, String title, String message, String type, Intent intent, String imageUrl, VideoModel videoModel) {
        notificationHelper = new NotificationHelper(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.showNotification(title, message, type, intent, imageUrl, videoModel);
    }

    /**
     * Every message first tries to play the bundled sound, even one whose type matches no branch
     * and so shows nothing; a missing type reads as "" and falls through all branches.
     */
    private void processPayload() {
        new NotificationHelper(getApplicationContext()).playDefaultSound();
        String title = payload.getTitle();
        String message = payload.getMessage();
        Intent intent;
        if (payload.getType().equals("Update")) {
            String url = payload.getUrl();
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendNotification(getApplicationContext(), title, message, "", intent);
        } else if (payload.getType().equals("General")) {
            intent = new Intent(getApplicationContext(), MainActivity.class);
            sendVideoNotification(getApplicationContext(), title, message, "", intent, null, null);
        } else if (payload.getType().equals("Video")) {
            final String imageUrl = payload.getThumbImage();
            intent = new Intent(getApplicationContext(), punjabi_VideoViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Copies the payload into the shared model; keys missing from the payload become ""
            // (and fileSize 0), not null.
            videoModel.setId(payload.getId());
            videoModel.setCatId(payload.getCatId());
            videoModel.setUserName(payload.getUserName());
            videoModel.setVideoType(payload.getVideoType());
            videoModel.setVideoTitle(payload.getVideoTitle());
            videoModel.setVideoUrl(payload.getVideoUrl());
            videoModel.setTotalViews(payload.getTotalViews());
            videoModel.setCid(payload.getCid());
            videoModel.setCategoryName(payload.getCategoryName());
            videoModel.setVideoThumb(payload.getThumbImage());
            videoModel.setDownloads(payload.getDownloads());
            videoModel.setFileSize(payload.getFileSize());

            // The list is created on first use, then emptied, so the notified video is its only
            // entry and earlier contents are discarded.
            AppConstants.videos = AppConstants.videos == null ? new ArrayList<VideoModel>() : AppConstants.videos;
            AppConstants.videos.clear();
            AppConstants.videos.add(videoModel);

            sendVideoNotification(getApplicationContext(), title, message, "", intent, imageUrl, videoModel);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Gson gson = new Gson();
            // getData() maps string keys to string values, so every JSON value here is a string,
            // e.g. {"type":"Video","fileSize":"2048"}.
            String json = gson.toJson(remoteMessage.getData());

            Log.e(TAG, "json: " + json);

            // Malformed JSON, or any later failure, ends handling of this message with nothing
            // shown; the failure is logged.
            payload = new NotificationPayload(json);
            processPayload();
        } catch (Exception e) {
            Log.e(TAG, "Push not shown", e);
        }
    }

    private void storeToken(String token) {
        // The token is stored under "ah_firebase" / "regId".
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", token);
        // commit() writes synchronously before onNewToken broadcasts, so a receiver that reads
        // "regId" sees the new token.
        editor.commit();
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        storeToken(token);

        // Notify UI that registration has completed
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", token);
        // LocalBroadcastManager delivers only to receivers registered in this app's process for
        // "registrationComplete"; the token travels in the "token" extra.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
