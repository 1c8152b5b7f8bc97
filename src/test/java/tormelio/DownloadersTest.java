/*
 * End-to-end tests of three download screens against the StubServer from AppTest. The Musical.ly
 * test checks the empty-URL and invalid-URL snackbars, a failed fetch, and a successful download
 * with its notification and progress dialog. The Instagram test follows a copied link through
 * FullscreenClipService into FullscreenMainActivityInsta and a saved file, and the last test
 * covers the WhatsApp statuses list and saving a tapped status. texts and snackbars gather visible
 * text by view id for the assertions.
 */
package tormelio;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;
import server.StubServer;
import tormelio.punjabi_Musicaly.Activity.MusicalyActivity;
import tormelio.punjabi_Musicaly.utils.NetUtils;
import tormelio.punjabi_StatusDownloader.ActivityHome;
import tormelio.punjabi_instsaver.Activities.FullscreenClipService;
import tormelio.punjabi_instsaver.Activities.FullscreenMainActivityInsta;
import tormelio.punjabi_instsaver.data.MediaItem;
import tormelio.share.ShareHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Musical.ly downloader, the Instagram saver and the WhatsApp statuses screen. */
public class DownloadersTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Walks the view tree depth first and collects the trimmed text of every TextView whose id
     * equals id. Passing View.NO_ID collects every TextView that has no id. Results are appended
     * to into, which is also returned.
     */
    private static List<String> texts(View v, int id, List<String> into) {
        if (v.getId() == id && v instanceof TextView) into.add(((TextView) v).getText().toString().trim());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), id, into);
        return into;
    }

    /**
     * Clicks search and idles the main looper so the snackbar gets added. It then reads every
     * snackbar text currently in the window.
     */
    private static List<String> snackbars(Activity activity, View search) {
        search.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return texts(activity.getWindow().getDecorView(), R.id.snackbar_text, new ArrayList<String>());
    }

    @Test
    public void musicalyLinkIsScrapedAndDownloaded() throws Exception {
        Activity activity = Robolectric.buildActivity(MusicalyActivity.class).setup().get();
        EditText url = (EditText) activity.findViewById(R.id.post_url);
        View search = activity.findViewById(R.id.search_image);
        // With the box empty, the screen asks for a URL before trying any fetch.
        assertTrue(snackbars(activity, search).contains("Please enter a URL to download..."));
        url.setText("http://example.com/v/1");
        assertTrue(snackbars(activity, search).contains("Please enter a valid URL..."));
        // Lets the earlier snackbar time out, so the listener added below sees only snackbars
        // shown from here on.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS); // that snackbar has gone
        final List<String> shown = new ArrayList<>();
        ((ViewGroup) activity.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) { texts(child, R.id.snackbar_text, shown); }
            public void onChildViewRemoved(View parent, View child) { }
        });
        url.setText(server.base() + "/musical.ly/v/"); // no such page: the fetch fails
        search.performClick();
        // The progress dialog closing marks the end of the background fetch.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals("[Couldn't load, weak network..]", shown.toString()); // once, from onPostExecute

        // The link is embedded in other words, so the screen has to find the URL inside the text.
        url.setText("Watch " + server.base() + "/musical.ly/v/Mx7Q2 now");
        search.performClick();
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 102 appears only once the download finishes, so its presence is the wait
        // condition.
        idleUntil(() -> shadowOf(nm).getNotification(102) != null);
        assertEquals("Download completed", shadowOf(nm).getNotification(102).extras.getString("android.text"));
        File[] saved = new File(NetUtils.defaultSavePath).listFiles();
        // Exactly one file is in the save folder, and it holds the bytes the server streams for
        // Mx7Q2.
        assertEquals(1, saved.length);
        assertArrayEquals(StubServer.streamBytes("Mx7Q2"), Files.readAllBytes(saved[0].toPath()));
        assertTrue(server.requests.contains("GET /musical.ly/v/Mx7Q2"));
        List<String> progress = new ArrayList<>();
        // Gathers the progress text from every dialog shown, so a single "100%" entry means
        // exactly one progress dialog, which reached completion.
        for (Dialog d : ShadowDialog.getShownDialogs()) texts(d.getWindow().getDecorView(), R.id.progress, progress);
        assertEquals("[100%]", progress.toString());
        Dialog popup = ShadowDialog.getLatestDialog();
        // The latest dialog is the completion popup. Its message has no id, which is why NO_ID is
        // used.
        assertTrue(popup.isShowing() && texts(popup.getWindow().getDecorView(), View.NO_ID, new ArrayList<String>()).contains("Download completed"));
    }

    @Test
    public void copiedInstagramLinkIsFetchedAndItsVideoSaved() throws Exception {
        // The service must be running before the clip is set, so that its listener sees the
        // change. The idle then delivers the clipboard callback.
        Robolectric.setupService(FullscreenClipService.class);
        String link = server.base() + "/instagram.com/p/Bx9Kq1/";
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", link));
        shadowOf(Looper.getMainLooper()).idle();
        // The activity reads the stored link in onCreate, so it is built only after the preference
        // has been written.
        Activity activity = Robolectric.buildActivity(FullscreenMainActivityInsta.class).setup().get();
        assertEquals(link, ((EditText) activity.findViewById(R.id.instaLink)).getText().toString());

        activity.findViewById(R.id.instaDownload).performClick();
        final ListView list = (ListView) activity.findViewById(R.id.instaList);
        // The list reaches one item only when listSaved runs after the download completes.
        idleUntil(() -> list.getAdapter().getCount() == 1);
        MediaItem item = (MediaItem) list.getAdapter().getItem(0);
        // The name comes from the media URL's last path segment.
        assertEquals("Bx9Kq1.mp4", item.getTitle());
        assertArrayEquals(StubServer.streamBytes("Bx9Kq1"), Files.readAllBytes(new File(item.getPath()).toPath()));
    }

    @Test
    public void statusesAreListedAndATappedOneIsSaved() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        dir.mkdirs();
        // Each file holds its own name as its content, so the copy can be checked by content.
        // .nomedia has to be left out of the list.
        for (String name : new String[]{"a1.jpg", "b2.mp4", ".nomedia"}) Files.write(new File(dir, name).toPath(), name.getBytes());
        Activity activity = Robolectric.buildActivity(ActivityHome.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.statusList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(list.getAdapter().getItem(i).toString());
        // The position is read before sorting, because listFiles gives no fixed order and the
        // click needs the adapter's own position.
        int pos = names.indexOf("b2.mp4");
        Collections.sort(names);
        assertEquals(Arrays.asList("a1.jpg", "b2.mp4"), names);
        // A null view is enough, since the click handler uses only the position.
        list.performItemClick(null, pos, pos);
        File copy = new File(ShareHelper.getAppDir(), "b2.mp4");
        assertEquals("b2.mp4", new String(Files.readAllBytes(copy.toPath())));
        assertEquals(app.getString(R.string.status_saved, copy.getPath()), ShadowToast.getTextOfLatestToast());
    }
}
