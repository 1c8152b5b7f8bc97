/*
 * Drives punjabi_DownloadsAndHistory in the two modes chosen by the is_from_downloads extra. The
 * history test seeds two rows and checks newest-first order, that a tap opens the player, removing
 * one row, and clearing the rest from the menu. The downloads test writes a video file, adds it as
 * a favorite and registers a com.whatsapp package. It then checks the share intent, that an
 * outside broadcast starts nothing, and that delete asks once and removes both the file and the
 * record.
 */
package tormelio;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;
import tormelio.FullscreenActivity.punjabi_DownloadsAndHistory;
import tormelio.FullscreenActivity.punjabi_VideoViewActivity;
import tormelio.model.VideoModel;
import tormelio.punjabi_utils.VideoDatabase;
import tormelio.share.ShareHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tormelio.SplashAndTabsTest.started;
import static tormelio.SplashAndTabsTest.title;

/** The downloads / watch history screen over VideoDatabase. */
public class DownloadsAndHistoryTest extends AppTest {

    /** VideoDatabase keeps its open database in a static field: a new app start opens its own. */
    static VideoModel video(String id, String title) {
        // Kind 1 marks a video row, unlike the kind 4 ad slots that getFavorites inserts. The
        // thumbnail is never empty, because getFavorites leaves out rows with an empty one.
        VideoModel v = new VideoModel(1);
        v.setId(id);
        v.setVideoTitle(title);
        v.setVideoUrl("v" + id);
        v.setVideoThumb("thumb" + id + ".jpg");
        v.setTotalViews("1520");
        v.setDownloads("310");
        return v;
    }

    /**
     * Waits for row 1 because row 0 is the empty top row and the videos arrive from a background
     * load.
     */
    private punjabi_DownloadsAndHistory open(boolean downloads) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), punjabi_DownloadsAndHistory.class)
                .putExtra("is_from_downloads", downloads);
        punjabi_DownloadsAndHistory screen = Robolectric.buildActivity(punjabi_DownloadsAndHistory.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerViewVideo);
        idleUntil(() -> title(list, 1) != null);
        return screen;
    }

    /**
     * Confirms the latest AlertDialog and idles the looper, so the removal and its toast happen
     * before the next assertion.
     */
    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void historyListsNewestFirstOpensRemovesAndClears() throws Exception {
        VideoDatabase db = new VideoDatabase(RuntimeEnvironment.getApplication());
        db.addToHistory(video("1", "Pehla Pyar"));
        Thread.sleep(5); // time_stamp orders the history
        db.addToHistory(video("2", "Tutte Dil"));
        punjabi_DownloadsAndHistory screen = open(false);
        RecyclerView list = screen.findViewById(R.id.recyclerViewVideo);
        assertEquals(3, list.getAdapter().getItemCount()); // the empty row on top, then the two videos
        assertEquals("Tutte Dil", title(list, 1));
        assertEquals("Pehla Pyar", title(list, 2));

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layoutItemClicked).performClick();
        // The tap's intent is read from the activity's record of started activities rather than by
        // launching the player.
        Intent play = started(screen);
        assertEquals(punjabi_VideoViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("2", ((VideoModel) play.getSerializableExtra("video_model")).getId());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the tap's one-second lock ends

        // In history mode this view removes the row, after a confirmation dialog.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layoutLanguageAndRemove).performClick();
        yes();
        assertEquals("Removed from watch history", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getHistory().size());
        // The remaining video has moved up to row 1, so the adapter was updated in place.
        assertEquals("Pehla Pyar", title(list, 1));

        // The menu action clears everything after confirmation. The list then has zero items, not
        // even the empty top row, and the message view shows the empty-history text.
        shadowOf(screen).clickMenuItem(R.id.menuRemoveOrDelete);
        yes();
        assertTrue(db.getHistory().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("You have no watch history", ((TextView) screen.findViewById(R.id.txtMessageFragmentDownload)).getText().toString());
    }

    @Test
    public void downloadsListSharesTheFileToWhatsAppAndDeletesIt() throws Exception {
        VideoModel model = video("3", "Dhol Beat");
        // The file is created at the path the app uses for this model, so the screen's share and
        // delete act on it.
        File file = ShareHelper.getVideoFile(model);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        new VideoDatabase(RuntimeEnvironment.getApplication()).addFavorite(model);
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Share targets com.whatsapp, so a package with that name is registered with the shadow
        // package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        punjabi_DownloadsAndHistory screen = open(true);
        RecyclerView list = screen.findViewById(R.id.recyclerViewVideo);
        assertEquals("Dhol Beat", title(list, 1));

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgShareWhatsappListItem).performClick();
        Intent share = started(screen);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Another app's broadcast of the download-complete action shares nothing.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com1.video.app.my.video.download.complete").putExtra("model", model));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Counts the dialogs already shown, so the check below sees only the dialogs the delete
        // taps open.
        int dialogs = ShadowDialog.getShownDialogs().size();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgDeleteVideo).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgDeleteVideo).performClick(); // a quick second tap
        // Two quick taps must open only one confirmation dialog.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        yes();
        assertEquals("Removed from downloads", ShadowToast.getTextOfLatestToast());
        assertFalse(file.exists());
        // A fresh VideoDatabase instance reads the same stored data, which shows the removal was
        // saved.
        assertTrue(new VideoDatabase(RuntimeEnvironment.getApplication()).getFavorites().isEmpty());
    }
}
