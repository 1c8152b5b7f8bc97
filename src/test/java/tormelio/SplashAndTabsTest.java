/*
 * Robolectric tests that drive the splash screen and MainActivity's four pager tabs against the
 * local server. They check which request lines the server logs, which titles land on row 1 of each
 * grid, and which screen each tap starts. The home and trending tests wait for rows with awaitRows
 * and title, and call settle before every reload so late answers cannot mix into the new list.
 * page finds a tab's fragment, and started takes the next started intent. The tests share static
 * AppConfig fields (baseUrl, count, pageLimit) with the app and read from them or set them
 * directly.
 */
package tormelio;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;
import tormelio.FullscreenActivity.AppConfig;
import tormelio.FullscreenActivity.MainActivity;
import tormelio.FullscreenActivity.SplashActivity;
import tormelio.FullscreenActivity.punjabi_DownloadsAndHistory;
import tormelio.fragments.CategoriesFragment;
import tormelio.fragments.DownloaderFragment;
import tormelio.fragments.LibraryFragment;
import tormelio.fragments.VideoListFragment;
import tormelio.punjabi_Musicaly.Activity.MusicalyActivity;
import tormelio.punjabi_StatusDownloader.ActivityHome;
import tormelio.punjabi_instsaver.Activities.FullscreenMainActivityInsta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash screen and the four tabs of MainActivity. */
public class SplashAndTabsTest extends AppTest {

    @Test
    public void splashOpensMainAfterThreeSecondsOrShowsTheDeniedSnackbar() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling 2900 ms stays just short of the three-second delay, so nothing may have started
        // yet; the next 100 ms reaches 3000 exactly and must start MainActivity.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // getNextStartedActivity also removes the intent from the shadow's queue.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // A saved remember-me with the network up opens MainActivity too.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit().putBoolean("rem", true).commit();
        // A fresh splash is built, so intents queued by the first one play no part.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // With these denied, the splash has to request them, which fills
        // getLastRequestedPermission below.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The array the splash asked for is handed back as is, so the result answers its own
        // request.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // One denial for each of the three permissions denied above.
        splash.onRequestPermissionsResult(200, asked, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The same three seconds pass as before the snackbar text is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The message view is looked up through the window's decor view, which holds the snackbar
        // whatever parent it was attached to.
        TextView snack = splash.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Permission Denied, You cannot access location data and camera.", snack.getText().toString());
    }

    @Test
    public void homeTabShowsPageOnePagesSortsAndRefreshes() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home grid is the default page, so its fragment exists without a tab click.
        CategoriesFragment home = page(main, CategoriesFragment.class);
        RecyclerView grid = home.getView().findViewById(R.id.latest_recycler_view);
        // Row 0 may be a promo once the promo list is in, so row 1 tells the order.
        awaitRows(grid, "Dard Dil Da");
        // The first page is requested with no page parameter; only the following pages add page=N.
        assertTrue(server.requests.contains("GET /punjabistatus/vtubeapi.php?homedata"));

        // Scrolling near the end of the first page should fetch page 2; the count of 12 waits for
        // it to be appended after the at least 6 rows awaitRows required.
        grid.scrollToPosition(5);
        idleUntil(() -> grid.getAdapter().getItemCount() >= 12);
        assertTrue(server.requests.contains("GET /punjabistatus/vtubeapi.php?homedata&page=2"));

        // Each sort reloads from page 1 in its order, also after paging.
        settle();
        home.getView().findViewById(R.id.layoutSortByDownload).performClick();
        awaitRows(grid, "Dhol Beat");
        // The next page must carry both orderby=downloads and page=2, so paging keeps the chosen
        // sort.
        grid.scrollToPosition(5); // and its further pages keep that order
        idleUntil(() -> grid.getAdapter().getItemCount() >= 12);
        assertTrue(server.requests.contains("GET /punjabistatus/vtubeapi.php?homedata&orderby=downloads&page=2"));
        settle();
        home.getView().findViewById(R.id.layoutSortByviews).performClick();
        awaitRows(grid, "Bhangra Party");
        settle();
        home.getView().findViewById(R.id.layoutSortByNewAndOld).performClick();
        // A random order has no fixed row 1, so only the row count is waited for.
        awaitRows(grid, null);
        // Each of the three sorts sent its own orderby value; they are checked together after all
        // three clicks.
        assertTrue(server.requests.containsAll(Arrays.asList("GET /punjabistatus/vtubeapi.php?homedata&orderby=downloads",
                "GET /punjabistatus/vtubeapi.php?homedata&orderby=total_views", "GET /punjabistatus/vtubeapi.php?homedata&orderby=rand()")));

        settle();
        // Refresh drops the sort: row 1 is Dard Dil Da again, and the plain homedata line is now
        // logged twice, once for the first load and once here.
        home.onRefresh();
        awaitRows(grid, "Dard Dil Da");
        assertEquals(2, Collections.frequency(server.requests, "GET /punjabistatus/vtubeapi.php?homedata"));

        // A failed request (here an error status) still ends the load: the loader goes.
        AppConfig.baseUrl = server.base() + "/missing/";
        home.onRefresh();
        // rel_screen_loder turning GONE is the sign that the failed load still finished.
        idleUntil(() -> home.getView().findViewById(R.id.rel_screen_loder).getVisibility() == View.GONE);
        assertTrue(server.requests.contains("GET /missing/vtubeapi.php?homedata"));
    }

    @Test
    public void trendingTabShowsMostDownloadedPageByPageAndRefreshes() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The trending entry of the bottom bar selects pager item 1.
        main.findViewById(R.id.bb_menu_trending).performClick();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pagerHome)).getCurrentItem());
        RecyclerView grid = page(main, VideoListFragment.class).getView().findViewById(R.id.latest_recycler_view);
        awaitRows(grid, "Dhol Beat");
        // Trending asks getdata ordered by downloads, so its row 1 matches the home grid sorted by
        // downloads.
        assertTrue(server.requests.contains("GET /punjabistatus/vtubeapi.php?getdata&orderby=downloads"));

        grid.scrollToPosition(5);
        idleUntil(() -> grid.getAdapter().getItemCount() >= 12);
        assertTrue(server.requests.contains("GET /punjabistatus/vtubeapi.php?getdata&orderby=downloads&page=2"));

        // Settling first keeps a late page-2 answer out of the list the refresh reloads.
        settle();
        page(main, VideoListFragment.class).onRefresh();
        awaitRows(grid, "Dhol Beat");
        // Two plain getdata lines: the first load and the refresh, which starts again from page 1.
        assertEquals(2, Collections.frequency(server.requests, "GET /punjabistatus/vtubeapi.php?getdata&orderby=downloads"));
    }

    @Test
    public void extrasTabButtonsOpenTheirScreensAlsoThroughTheInterstitial() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The extras entry selects pager item 2.
        main.findViewById(R.id.bb_menu_extras).performClick();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pagerHome)).getCurrentItem());
        DownloaderFragment extras = page(main, DownloaderFragment.class);
        AppConfig.count = AppConfig.pageLimit - 3; // the third tap is the pageLimit-th: the interstitial's turn
        extras.getView().findViewById(R.id.viewBtnwappstatusdownLoader).performClick();
        // started fails if no screen was started and consumes the intent, so each tap is checked
        // on its own.
        assertEquals(ActivityHome.class.getName(), started(main).getComponent().getClassName());
        extras.getView().findViewById(R.id.viewBtninstadownLoader).performClick();
        assertEquals(FullscreenMainActivityInsta.class.getName(), started(main).getComponent().getClassName());
        extras.getView().findViewById(R.id.viewBtnmusiclydownLoader).performClick();
        // The third tap is the one routed through the interstitial, and its screen must still
        // start at once.
        assertEquals(MusicalyActivity.class.getName(), started(main).getComponent().getClassName());
        // Three taps from pageLimit - 3 end at pageLimit; for a pageLimit of 10, count goes 8, 9,
        // 10, and 10 % 10 is 0, so each tap counted exactly once.
        assertEquals(0, AppConfig.count % AppConfig.pageLimit);
    }

    @Test
    public void libraryTabOpensHistoryAndDownloads() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The library entry selects pager item 3.
        main.findViewById(R.id.bb_menu_library).performClick();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.pagerHome)).getCurrentItem());
        LibraryFragment library = page(main, LibraryFragment.class);
        AppConfig.count = AppConfig.pageLimit - 2; // the second tap goes through the interstitial
        library.getView().findViewById(R.id.viewBtnHistory).performClick();
        Intent history = started(main);
        assertEquals(punjabi_DownloadsAndHistory.class.getName(), history.getComponent().getClassName());
        // The default of true means a missing extra would fail here; the downloads check below
        // uses false for the same reason.
        assertFalse(history.getBooleanExtra("is_from_downloads", true));
        library.getView().findViewById(R.id.viewBtnDownloads).performClick();
        Intent downloads = started(main);
        assertEquals(punjabi_DownloadsAndHistory.class.getName(), downloads.getComponent().getClassName());
        assertTrue(downloads.getBooleanExtra("is_from_downloads", false));
    }

    /**
     * Lets the answers still on their way land: a list appends a late answer to whatever it holds, also
     * to the empty list of a reload.
     */
    void settle() throws Exception {
        // Number of logged requests at the start of a round; another round follows whenever it
        // changed.
        int seen;
        do {
            seen = server.requests.size();
            // Each round idles the main looper four times with 50 ms sleeps between, about 200 ms
            // in all, so answers from background threads can arrive and their posted callbacks
            // run; if a round starts at 10 requests and ends at 11, it goes again.
            for (int i = 0; i < 4; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        } while (seen != server.requests.size());
    }

    /** Waits for a page of rows (a reload empties the list first) with title (if given) on row 1. */
    static void awaitRows(RecyclerView list, String title) throws Exception {
        // title gives null until row 1 is laid out, and null never equals a given title, so the
        // wait also covers binding; a null title checks only the count.
        idleUntil(() -> list.getAdapter().getItemCount() >= 6 && (title == null || title.equals(title(list, 1))));
    }

    static String title(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and the
        // title view may also be absent, so both give null.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        TextView text = row == null ? null : (TextView) row.itemView.findViewById(R.id.txtVideoTitle);
        return text == null ? null : text.getText().toString();
    }

    static Intent started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A named failure instead of a NullPointerException on the next line.
        assertTrue("no screen started", next != null);
        return next;
    }

    static <T> T page(MainActivity main, Class<T> type) {
        // Only fragments already added to the activity's FragmentManager are searched, so a tab
        // must have been shown first; the first fragment of the type is returned.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName() + " not shown");
    }
}
