/*
 * Robolectric tests for punjabi_VideoViewActivity: playback, the view count, history and related
 * rows, turning to fullscreen, downloads with their queue and cancel, sharing, and the report
 * dialog. video builds the VideoModel for a row of the server's video table, and open starts the
 * screen with it and waits for the player to be visible. DownloadManager keeps static state shared
 * by every screen, so dropListeners releases it after each test, and downloadListeners reads its
 * private listener list to count registrations. controller keeps only the last screen opened,
 * which is the one the lifecycle steps act on.
 */
package tormelio;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.numberprogressbar.NumberProgressBar;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;
import server.StubServer;
import tormelio.FullscreenActivity.DownloadManager;
import tormelio.FullscreenActivity.punjabi_VideoViewActivity;
import tormelio.model.VideoModel;
import tormelio.punjabi_utils.VideoDatabase;
import tormelio.share.ShareHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video screen, its download, share and report. */
public class VideoScreenTest extends AppTest {

    @After
    public void dropListeners() {
        // Without this, listeners and downloads left by one test would stay registered for the
        // next.
        DownloadManager.release(RuntimeEnvironment.getApplication());
    }

    /** The server's row as the home grid turns it into a VideoModel (CategoriesFragment's setters). */
    private VideoModel video(String id) {
        // server.videos rows map column names to string values; a linear scan finds the row by id.
        for (Map<String, String> r : server.videos) {
            if (!r.get("id").equals(id)) continue;
            VideoModel m = new VideoModel(1);
            m.setId(id);
            m.setCatId(r.get("cat_id"));
            m.setVideoTitle(r.get("video_title"));
            m.setVideoUrl(r.get("video_url"));
            m.setVideoId(r.get("video_id"));
            m.setTags(r.get("tags"));
            m.setTotalViews(r.get("total_views"));
            // cat_id feeds both setCatId and setCid.
            m.setCid(r.get("cat_id"));
            m.setDownloads(r.get("downloads"));
            // The thumbnail URL holds a {host} marker that is replaced with the local server's
            // base, so images load from it.
            m.setVideoThumb(r.get("video_thumbnail").replace("{host}", server.base()));
            return m;
        }
        // An unknown id fails the test at once.
        throw new AssertionError("no video " + id);
    }

    /**
     * Tests that open several screens keep them in their own variables; only the last one is in
     * here.
     */
    private ActivityController<punjabi_VideoViewActivity> controller;

    private punjabi_VideoViewActivity open(VideoModel m) throws Exception {
        // The model goes in as the "video_model" extra, the same key a related-row tap puts on its
        // intent.
        controller = Robolectric.buildActivity(punjabi_VideoViewActivity.class, new Intent().putExtra("video_model", m));
        final punjabi_VideoViewActivity a = controller.setup().get();
        // The player becoming visible is taken as the point where the screen is ready for taps.
        idleUntil(() -> a.findViewById(R.id.videoplayerDetails).getVisibility() == View.VISIBLE);
        return a;
    }

    private static List<?> downloadListeners() throws Exception {
        // listeners is private and static, so it is read by reflection and get is given null for
        // the instance.
        Field f = DownloadManager.class.getDeclaredField("listeners");
        f.setAccessible(true);
        return (List<?>) f.get(null);
    }

    @Test
    public void videoScreenPlaysTheStreamCountsTheViewAndOpensARelatedVideo() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Registers an accelerometer for the screen's orientation listener; auto-rotate is
        // switched on next so turning the device is honoured.
        shadowOf(sensors).addSensor(accelerometer);
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        // Baseline taken before the screen opens; the later counts are compared against it.
        int listenersBefore = downloadListeners().size();
        punjabi_VideoViewActivity a = open(video("1"));
        final JZVideoPlayerStandard player = a.findViewById(R.id.videoplayerDetails);
        // The stream URL is built from this video's video_id on the local server's /stream path.
        assertEquals(server.base() + "/stream/Qm4tR8vLx2A.mp4", player.getCurrentUrl());
        // JZMediaManager prepares the stream from its surface callback; no TextureView draws under
        // Robolectric, so the callback is made by hand with a new SurfaceTexture.
        JZMediaManager.instance().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        idleUntil(() -> player.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING);
        final RecyclerView related = a.findViewById(R.id.recyclerViewRelated);
        // Waits for both the view-count post for id 1 and a laid-out related row at position 1.
        idleUntil(() -> server.viewPosts.containsKey("1") && related.findViewHolderForAdapterPosition(1) != null);
        // Watching also writes the video into the history table.
        assertEquals("1", new VideoDatabase(a).getHistory().get(0).getId());

        View row = related.findViewHolderForAdapterPosition(1).itemView;
        row.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(punjabi_VideoViewActivity.class.getName(), next.getComponent().getClassName());
        // The tapped row's model goes to the new screen; its title must match the row, and it must
        // not be the video already playing.
        VideoModel tapped = (VideoModel) next.getSerializableExtra("video_model");
        assertEquals(((TextView) row.findViewById(R.id.txtVideoTitle)).getText().toString(), tapped.getVideoTitle());
        assertNotEquals("1", tapped.getId());

        // Held upright, then turned on its side with auto-rotate on: the playing video goes fullscreen.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 9.8f, 0}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{9.8f, 0, 0}).build());
        assertNotNull(a.findViewById(cn.jzvd.R.id.jz_fullscreen_id));
        // One download listener per screen; closing the screen drops it and the orientation listener.
        controller.pause().resume();
        assertEquals(listenersBefore + 1, downloadListeners().size());
        controller.pause().stop().destroy();
        // Destroying the screen removes its download listener and unregisters every sensor
        // listener.
        assertEquals(listenersBefore, downloadListeners().size());
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void downloadButtonSavesTheVideoInTheAppFolderAndTheDownloadsList() throws Exception {
        final punjabi_VideoViewActivity a = open(video("2"));
        a.findViewById(R.id.imgDownloadVideoDetails).performClick();
        // The click starts the download synchronously; completion is waited for on the next line.
        assertTrue(DownloadManager.isDownloading("2"));
        idleUntil(() -> !DownloadManager.isDownloading("2"));
        // The file is named after the video's title plus .mp4, inside the app folder.
        File file = new File(ShareHelper.getAppDir(), "Tutte Dil.mp4");
        // Its size must equal the bytes the server sends for this video_id.
        assertEquals(StubServer.streamBytes("Kp9ZwE3nT6c").length, file.length());
        assertEquals(100, ((NumberProgressBar) a.findViewById(R.id.progressBarDownloadNumber)).getProgress());
        // A finished download is stored in the favorites table, which backs the downloads list.
        assertEquals("2", new VideoDatabase(a).getFavorites().get(0).getId());
        // Exactly one download count was posted for id 2.
        assertEquals(Integer.valueOf(1), server.downloadPosts.get("2"));
        Intent viewer = shadowOf(a).getNextStartedActivity();
        // When it finishes, the screen opens the saved file with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.fromFile(file), viewer.getData());
    }

    @Test
    public void downloadsRunTwoAtOnceAndACancelStartsTheQueuedOne() throws Exception {
        // Three screens each start a download; only the first two run, and the third is queued
        // with a toast.
        punjabi_VideoViewActivity[] screens = {open(video("4")), open(video("5")), open(video("6"))};
        for (punjabi_VideoViewActivity s : screens) s.findViewById(R.id.imgDownloadVideoDetails).performClick();
        assertTrue(DownloadManager.isDownloading("4") && DownloadManager.isDownloading("5"));
        assertTrue(DownloadManager.isQueued(video("6")));
        assertEquals("Video added in queue", ShadowToast.getTextOfLatestToast());
        // Cancelling the second running download frees a slot that the queued one takes at once.
        screens[1].findViewById(R.id.imgCancelDownload).performClick();
        assertTrue(DownloadManager.isDownloading("6"));
        final File cancelled = ShareHelper.getVideoFile(video("5"));
        // Waits until nothing is running and the cancelled file is gone.
        idleUntil(() -> DownloadManager.getActiveDownloads().isEmpty() && !cancelled.exists());
        assertTrue(ShareHelper.getVideoFile(video("4")).exists() && ShareHelper.getVideoFile(video("6")).exists());
    }

    @Test
    public void shareButtonsDownloadFirstThenShareOrTellWhichAppIsMissing() throws Exception {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Only WhatsApp is installed, so the Hike button below reports a missing app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        final punjabi_VideoViewActivity a = open(video("3"));
        a.findViewById(R.id.imgWhtasandroidAction).performClick();
        // Sharing downloads the video first, so the share intent appears only after that finishes.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        // The shared stream is the file the download wrote, and it must not be empty.
        assertEquals(Uri.fromFile(ShareHelper.getVideoFile(video("3"))), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(ShareHelper.getVideoFile(video("3")).length() > 0);

        // Two seconds of main-looper time pass, so delayed work from the last tap has run before
        // the next one.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        a.findViewById(R.id.imgHikeAction).performClick();
        assertEquals("Install Hike First", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        a.findViewById(R.id.imgShareAction).performClick();
        // The generic share button goes through a chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
    }

    /** Overflow menu -> Report: the report dialog. */
    private MaterialDialog openReport(punjabi_VideoViewActivity a) {
        // The overflow menu opens a dialog; its decor view is searched for views showing "Report"
        // and the first one is tapped.
        a.findViewById(R.id.layoutOverFlowMenu).performClick();
        ArrayList<View> rows = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(rows, "Report", View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        // The report dialog is now the latest dialog; the cast fails if the menu opened anything
        // else.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void reportIsPostedToTheFeedbackServer() throws Exception {
        punjabi_VideoViewActivity a = open(video("7"));
        MaterialDialog report = openReport(a);
        ((RadioGroup) report.findViewById(R.id.radioGroupReport)).check(0);
        ((EditText) report.findViewById(R.id.edtMessageReport)).setText(" Not my video ");
        report.getActionButton(DialogAction.POSITIVE).performClick();
        idleUntil(() -> server.reports.size() == 1);
        // video_name joins the report type, the video id and its title with spaces.
        assertEquals("Copyright 7 " + video("7").getVideoTitle(), server.reports.get(0).get("video_name"));
        // The leading space of the message is gone and the trailing one kept; only the start is
        // compared, since more text follows the newline.
        assertTrue(server.reports.get(0).get("user_message").startsWith("UserMSG:  :Not my video \n"));
        // After sending, the dialog closes.
        assertFalse(report.isShowing());
    }

    @Test
    public void reportNeedsATypeAndAMessage() throws Exception {
        punjabi_VideoViewActivity a = open(video("8"));
        MaterialDialog report = openReport(a);
        EditText message = (EditText) report.findViewById(R.id.edtMessageReport);
        message.setText("Wrong title");
        // With no type chosen, a toast refuses the report.
        report.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Please select any report type", ShadowToast.getTextOfLatestToast());
        ((RadioGroup) report.findViewById(R.id.radioGroupReport)).check(2);
        // A message of spaces only counts as empty and gets the "Required" error.
        message.setText("   ");
        report.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Required", message.getError().toString());
        // A second later nothing has reached the server and the dialog is still open.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(report.isShowing() && server.reports.isEmpty());
    }
}
