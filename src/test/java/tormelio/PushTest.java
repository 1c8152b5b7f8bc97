/*
 * Drives MyFirebaseMessagingService directly with data-only RemoteMessages and checks the results.
 * It looks at the notifications in the shadow NotificationManager, the intent behind each
 * contentIntent, and the stored token and its local broadcast. It also runs a DownloadManager
 * download to its finish notification and checks NotificationPayload's values for absent or
 * malformed keys. setUp creates a fresh service and tray shadow before each test.
 */
package tormelio;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tormelio.FullscreenActivity.MainActivity;
import tormelio.FullscreenActivity.DownloadManager;
import tormelio.FullscreenActivity.punjabi_VideoViewActivity;
import tormelio.fcm.MyFirebaseMessagingService;
import tormelio.fcm.payload.json.NotificationPayload;
import tormelio.model.VideoModel;
import tormelio.punjabi_utils.VideoDatabase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Push messages and the notification tap; the payload's missing keys. */
public class PushTest extends AppTest {

    private Context app;
    private ShadowNotificationManager tray;
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        tray = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    private void push(String... kv) {
        Map<String, String> data = new HashMap<>();
        // Arguments are read as key, value pairs. An odd count makes kv[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) data.put(kv[i], kv[i + 1]);
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").setData(data).build());
    }

    private static Intent opens(Notification n) {
        // getSavedIntent returns the intent that the notification's PendingIntent wraps.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void pushesPostTheirNotificationsAndANewTokenIsStored() {
        push("type", "Video", "title", "New video", "message", "Dhol Beat", "id", "3", "videoTitle", "Dhol Beat",
                "videoUrl", "Hd2sYb7UqLm", "ThumbImage", server.base() + "/stream/Hd2sYb7UqLm.jpg");
        // A video push with a thumbnail is posted under id 101. Update and General pushes share id
        // 100, so the General post replaces the Update one.
        Notification video = tray.getNotification(101);
        assertEquals("New video", video.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(punjabi_VideoViewActivity.class.getName(), opens(video).getComponent().getClassName());
        assertEquals("3", ((VideoModel) opens(video).getSerializableExtra("video_model")).getId());
        // The single recorded request is the fetch of ThumbImage.
        assertEquals(1, server.requests.size()); // the picture was fetched

        push("type", "Update", "title", "Update", "message", "Version 1.9 is out", "url", "market://details?id=x");
        assertEquals("market://details?id=x", opens(tray.getNotification(100)).getDataString());
        push("type", "General", "title", "Hello", "message", "New statuses every day");
        Notification general = tray.getNotification(100);
        assertEquals("New statuses every day", general.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), opens(general).getComponent().getClassName());

        final List<String> told = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent.getStringExtra("token"));
            }
        }, new IntentFilter("registrationComplete"));
        service.onNewToken("token-1");
        // LocalBroadcastManager delivers on the main looper, so the looper is idled before the
        // receiver's list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("token-1", app.getSharedPreferences("ah_firebase", 0).getString("regId", null));
        assertEquals("[token-1]", told.toString());
    }

    @Test
    public void finishedDownloadsNotificationOpensTheVideoAndGoes() throws Exception {
        VideoModel model = new VideoModel(0);
        model.setId("3");
        model.setVideoTitle("Dhol Beat");
        model.setShareLink(server.base() + "/stream/Hd2sYb7UqLm.mp4");
        DownloadManager.startDownload(model, 0, new VideoDatabase(app), null);
        // Polls until DownloadManager no longer reports id "3" as downloading, which means the
        // finish notification has been posted.
        idleUntil(() -> !DownloadManager.isDownloading("3"));
        assertEquals(1, tray.size());
        Notification done = tray.getAllNotifications().get(0);
        assertEquals("Dhol Beat", done.extras.getString(Notification.EXTRA_TITLE));

        // Firing the notification's PendingIntent should start the video screen and clear the
        // tray, which the assertions below check.
        done.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(punjabi_VideoViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("3", ((VideoModel) started.getSerializableExtra("video_model")).getId());
        assertEquals(0, tray.size());
    }

    @Test
    public void missingKeysReadAsEmptyAndAPushWithoutMessageShowsNothing() throws Exception {
        NotificationPayload payload = new NotificationPayload("{\"type\":\"Video\",\"fileSize\":\"12\"}");
        // An absent key that read as null would add "null" to this string. The empty result shows
        // that each of the five getters returns an empty string.
        assertEquals("", payload.getTitle() + payload.getMessage() + payload.getCatId() + payload.getThumbImage() + payload.getUrl());
        assertEquals(12L, payload.getFileSize());
        // fileSize arrives as a string: "12" parses to 12L, and a non-numeric value reads as 0L.
        assertEquals(0L, new NotificationPayload("{\"fileSize\":\"big\"}").getFileSize());

        // A push without a message posts nothing. The next push is also dropped, because the
        // lower-case "video" type does not match "Video".
        push("type", "General", "title", "No message");
        push("type", "video", "title", "Wrong case", "message", "m");
        assertEquals(0, tray.size());
        // Without ThumbImage, a video push goes to id 100 instead of 101.
        push("type", "Video", "title", "No picture", "message", "Dhol Beat", "id", "3");
        assertEquals("No picture", tray.getNotification(100).extras.getString(Notification.EXTRA_TITLE));
    }
}
