/*
 * Checks rules the video lists rely on. AppConfig's count formats are tested at the thousand,
 * million and billion steps and for the "null" count. EndlessScrollListener is driven over a
 * RecyclerView with 100 px rows in a 300 px window. SearchViewActivity is paged against the stub
 * server to count search requests. The last two tests cover RelatedVideosAdapter's skipped ad and
 * promo rows, and VideoDatabase's favorite order, ad slots and one history row per video.
 */
package tormelio;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;
import tormelio.FullscreenActivity.AppConfig;
import tormelio.FullscreenActivity.SearchViewActivity;
import tormelio.LasAdservices.model.AdItem;
import tormelio.adapter.RelatedVideosAdapter;
import tormelio.model.VideoModel;
import tormelio.network.EndlessScrollListener;
import tormelio.punjabi_utils.VideoDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tormelio.DownloadsAndHistoryTest.video;

/** The rules the video lists rest on: count formats, the scroll trigger, the paging condition, the video database. */
public class ListRulesTest extends AppTest {

    @Test
    public void countsAreShortenedToThousandsMillionsAndBillions() {
        // Counts below 1000 are shown as they are. From 1000 up they are divided down with at most
        // two decimals, and trailing zeros after the first decimal are dropped: 1000 gives 1.0k,
        // 1500 gives 1.5k and 45210 gives 45.21k.
        assertEquals("0 Views", AppConfig.formatViews("0"));
        assertEquals("999 Views", AppConfig.formatViews("999"));
        assertEquals("1.0k Views", AppConfig.formatViews("1000"));
        assertEquals("1.5k Views", AppConfig.formatViews("1500"));
        assertEquals("45.21k Views", AppConfig.formatViews("45210"));
        assertEquals("1.23m Views", AppConfig.formatViews("1234567"));
        // The largest int value still formats, rounded to 2.15b.
        assertEquals("2.15b Views", AppConfig.formatViews("2147483647"));
        assertEquals("310 Downloads", AppConfig.formatDownloads("310"));
        assertEquals("2.4k Downloads", AppConfig.formatDownloads("2400"));
        assertEquals("1.23m Downloads", AppConfig.formatDownloads("1234567"));
        // A missing count ("null") shows a made-up one between 1000 and 4059.
        for (String shown : new String[]{AppConfig.formatViews("null"), AppConfig.formatDownloads("null")}) {
            // Parses the part before 'k' so its range can be checked. The pattern also pins one
            // leading digit and one or two decimals.
            double k = Double.parseDouble(shown.substring(0, shown.indexOf('k')));
            assertTrue(shown, k >= 1.0 && k <= 4.06 && shown.matches("\\d\\.\\d\\d?k (Views|Downloads)"));
        }
    }

    @Test
    public void scrollListenerAsksForTheNextPageNearTheEndOnceEachPageArrives() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous adapter read a size that the test changes between
        // scrolls.
        final int[] size = {10};
        final List<Integer> asked = new ArrayList<>();
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager layout = new LinearLayoutManager(activity);
        list.setLayoutManager(layout);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(parent.getContext());
                // Fixed 100 px rows in a 300 px list put exactly three rows on screen, so the
                // visible range after each scroll is known.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return size[0];
            }
        });
        list.addOnScrollListener(new EndlessScrollListener(layout) {
            @Override
            public void onLoadMore(int pageIndex) {
                asked.add(pageIndex);
            }

            @Override
            public void onScrolledTo(int index) {
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300)); // 3 rows show
        ShadowLooper.idleMainLooper();
        scroll(list, 7); // rows 5-7 show: 10 - 3 > 5 + 1, not yet
        assertEquals(0, asked.size());
        scroll(list, 8); // rows 6-8 show: 10 - 3 <= 6 + 1
        assertEquals(1, asked.size());
        size[0] = 11; // the "loading" row alone is no new page
        list.getAdapter().notifyDataSetChanged();
        scroll(list, 10);
        assertEquals(1, asked.size());
        size[0] = 16; // the page came
        list.getAdapter().notifyDataSetChanged();
        scroll(list, 15);
        assertEquals(2, asked.size());
        size[0] = 0; // emptied for a reload: the count starts again
        list.getAdapter().notifyDataSetChanged();
        // The idle lets the listener see the empty list before it grows again, so it starts
        // counting pages from scratch.
        ShadowLooper.idleMainLooper();
        size[0] = 6;
        list.getAdapter().notifyDataSetChanged();
        // Rows 3 to 5 show, and 6 - 3 <= 3 + 1, so a new request follows.
        scroll(list, 5);
        assertEquals(3, asked.size());
    }

    /**
     * scrollToPosition moves only as far as needed to show the row, so when scrolling down the
     * target becomes the last visible row. The idle runs the layout and the scroll callbacks.
     */
    private static void scroll(RecyclerView list, int position) {
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anotherPageIsAskedForOnlyWhileTheServerHasMoreRecords() throws Exception {
        // "an" matches 12 videos (exactly two pages), "punjabi" all 15 (a short third page).
        for (String[] c : new String[][]{{"an", "12", "2"}, {"punjabi", "15", "3"}}) {
            SearchViewActivity screen = Robolectric.buildActivity(SearchViewActivity.class,
                    new Intent().putExtra("searchtext", c[0])).setup().get();
            RecyclerView list = screen.findViewById(R.id.search_recycler_view);
            // The first page holds six videos.
            idleUntil(() -> list.getAdapter().getItemCount() == 6);
            int before;
            // Scrolls to the last row, then waits until the adapter reports view type 1 for its
            // last row before counting again. The loop stops after a round that adds no rows.
            do {
                before = list.getAdapter().getItemCount();
                scroll(list, before - 1);
                idleUntil(() -> list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1) == 1);
            } while (list.getAdapter().getItemCount() > before);
            assertEquals(Integer.parseInt(c[1]), list.getAdapter().getItemCount());
            int searches = 0;
            // Counts only this term's searches by prefix, because both terms share one server and
            // its request log.
            for (String r : server.requests) if (r.startsWith("GET /punjabistatus/vtubeapi.php?searchdata&tag=" + c[0])) searches++;
            // Twelve records give two requests, so a full second page does not lead to a third.
            // Fifteen records give three requests, the last returning three videos.
            assertEquals(Integer.parseInt(c[2]), searches);
        }
    }

    @Test
    public void relatedListShowsAndOpensEveryVideoBesideItsAdAndPromoRows() {
        // Puts one ad item in the shared AppConfig list, so the adapter mixes ad or promo rows in
        // with the videos. The list is reset at the end of the test.
        AppConfig.adItems = new ArrayList<>(Collections.singletonList(new AdItem("2", "201", "com.example.promo.photoframes", "",
                "Photo Frames", "", "", "", "", "", "", "", "", "", "", "", "")));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ArrayList<VideoModel> videos = new ArrayList<>();
        for (int i = 1; i <= 7; i++) videos.add(video(String.valueOf(i), "Video " + i));
        final List<String> shown = new ArrayList<>(), opened = new ArrayList<>();
        RelatedVideosAdapter adapter = new RelatedVideosAdapter(activity, videos);
        // The listener receives the index into videos rather than the adapter position, which the
        // comparison of shown with opened relies on.
        adapter.setItemClickListener(position -> opened.add(videos.get(position).getVideoTitle()));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        for (int p = 0; p < adapter.getItemCount(); p++) {
            // Scrolls to each position so that its view holder exists before it is read.
            scroll(list, p);
            View row = list.findViewHolderForAdapterPosition(p).itemView;
            if (row.findViewById(R.id.txtVideoTitle) == null) continue; // an ad or promo row
            shown.add(((TextView) row.findViewById(R.id.txtVideoTitle)).getText().toString());
            row.performClick();
        }
        assertEquals("[Video 1, Video 2, Video 3, Video 4, Video 5, Video 6, Video 7]", shown.toString());
        assertEquals(shown, opened);
        AppConfig.adItems = new ArrayList<>();
    }

    @Test
    public void databaseListsDownloadsWithAnAdSlotInEveryFifthPlaceAndOneHistoryRowPerVideo() throws Exception {
        VideoDatabase db = new VideoDatabase(RuntimeEnvironment.getApplication());
        // Nine videos go in first, so that the ad slot after every four videos appears twice.
        for (int i = 1; i <= 9; i++) db.addFavorite(video(String.valueOf(i), "Video " + i));
        VideoModel emptyThumb = video("10", "Empty thumb"), noThumb = video("11", "From a category list");
        emptyThumb.setVideoThumb("");
        noThumb.setVideoThumb(null); // category and related lists give no thumbnail
        db.addFavorite(emptyThumb);
        db.addFavorite(noThumb);
        StringBuilder order = new StringBuilder();
        for (VideoModel v : db.getFavorites()) order.append(v.getKind() == 4 ? "ad" : v.getId()).append(' ');
        assertEquals("11 9 8 7 ad 6 5 4 3 ad 2 1 ", order.toString()); // newest first, none with an empty thumbnail
        db.removeFavorite("11");
        // Once 11 is removed, 9 is the newest favorite.
        assertEquals("9", db.getFavorites().get(0).getId());

        db.addToHistory(video("1", "Pehla Pyar"));
        Thread.sleep(5); // time_stamp orders the history
        db.addToHistory(video("2", "Tutte Dil"));
        Thread.sleep(5); // time_stamp orders the history
        db.addToHistory(video("1", "Pehla Pyar")); // watched again: moves up, no second row
        List<VideoModel> history = db.getHistory();
        assertEquals(2, history.size());
        // Watching 1 again moved it back to the top.
        assertEquals("1", history.get(0).getId());
        assertEquals("Tutte Dil", history.get(1).getVideoTitle());
        db.removeFromHistory("1");
        assertEquals(1, db.getHistory().size());
        db.clearHistory();
        assertTrue(db.getHistory().isEmpty());
    }
}
