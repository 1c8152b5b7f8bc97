/*
 * Tests the search path from MainActivity's toolbar into SearchViewActivity, and a category list
 * opened from a related row on the video screen. Both lists load page by page from the server
 * fixture. The fixture records each request line, and the assertions match those lines exactly,
 * including query encoding. The started and title helpers come from SplashAndTabsTest.
 */
package tormelio;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;
import tormelio.FullscreenActivity.MainActivity;
import tormelio.FullscreenActivity.SearchViewActivity;
import tormelio.FullscreenActivity.punjabi_CategoryViewVideoStatus;
import tormelio.FullscreenActivity.punjabi_VideoViewActivity;
import tormelio.model.VideoModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tormelio.SplashAndTabsTest.started;
import static tormelio.SplashAndTabsTest.title;

/** Search from the toolbar, and a category's list opened from a related row. */
public class SearchAndCategoryTest extends AppTest {

    @Test
    public void toolbarSearchShowsResultsPageByPageOrTheNoResultToast() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = main.findViewById(R.id.toolbar1);
        // The search item is expanded before a query is set; setQuery with true then submits it.
        toolbar.getMenu().performIdentifierAction(R.id.menu_search, 0);
        ((SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("love", true);
        Intent intent = started(main);
        assertEquals(SearchViewActivity.class.getName(), intent.getComponent().getClassName());

        SearchViewActivity results = Robolectric.buildActivity(SearchViewActivity.class, intent).setup().get();
        RecyclerView list = results.findViewById(R.id.search_recycler_view);
        idleUntil(() -> "Wedding Love".equals(title(list, 0)));
        // The first page holds six rows.
        assertEquals(6, list.getAdapter().getItemCount());
        assertTrue(server.requests.contains("GET /punjabistatus/vtubeapi.php?searchdata&tag=love"));
        // Scrolling to the last row asks for page 2. The wait expects a seventh row, of view type
        // 1.
        list.scrollToPosition(5);
        idleUntil(() -> list.getAdapter().getItemCount() == 7 && list.getAdapter().getItemViewType(6) == 1);
        assertTrue(server.requests.contains("GET /punjabistatus/vtubeapi.php?searchdata&tag=love&page=2"));

        // Only the searchtext extra is needed, because buildActivity supplies the component.
        Robolectric.buildActivity(SearchViewActivity.class, new Intent().putExtra("searchtext", "zzz")).setup();
        idleUntil(() -> server.requests.contains("GET /punjabistatus/vtubeapi.php?searchdata&tag=zzz"));
        idleUntil(() -> "No record found modified your search criteria".equals(ShadowToast.getTextOfLatestToast()));
        // Reserved characters go out encoded.
        Robolectric.buildActivity(SearchViewActivity.class, new Intent().putExtra("searchtext", "dil & 100%")).setup();
        // The space becomes %20, & becomes %26 and % becomes %25.
        idleUntil(() -> server.requests.contains("GET /punjabistatus/vtubeapi.php?searchdata&tag=dil%20%26%20100%25"));
    }

    @Test
    public void categoryOfARelatedRowListsThatCategoryPageByPage() throws Exception {
        VideoModel video = DownloadsAndHistoryTest.video("1", "Pehla Pyar");
        video.setVideoUrl("Qm4tR8vLx2A");
        video.setCatId("1");
        Intent watch = new Intent(RuntimeEnvironment.getApplication(), punjabi_VideoViewActivity.class).putExtra("video_model", video);
        punjabi_VideoViewActivity screen = Robolectric.buildActivity(punjabi_VideoViewActivity.class, watch).setup().get();
        RecyclerView related = screen.findViewById(R.id.recyclerViewRelated);
        // Waits until the related row at position 1 has been bound with a title.
        idleUntil(() -> title(related, 1) != null);
        TextView category = related.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txtCategoryNameRelated);
        assertEquals("Love Status", category.getText().toString());
        category.performClick();
        Intent intent = started(screen);
        assertEquals(punjabi_CategoryViewVideoStatus.class.getName(), intent.getComponent().getClassName());

        punjabi_CategoryViewVideoStatus list = Robolectric.buildActivity(punjabi_CategoryViewVideoStatus.class, intent).setup().get();
        // The category name of the clicked row becomes the action bar title.
        assertEquals("Love Status", list.getSupportActionBar().getTitle().toString());
        RecyclerView rows = list.findViewById(R.id.category_recycler_view);
        idleUntil(() -> rows.getAdapter().getItemCount() == 6);
        assertTrue(server.requests.contains("GET /punjabistatus/vtubeapi.php?getcategorieswithid&category_id=1"));
        rows.scrollToPosition(5);
        idleUntil(() -> rows.getAdapter().getItemCount() == 7 && rows.getAdapter().getItemViewType(6) == 1);
        // The expected page-two request goes to jugaduApi.php, while the page-one request went to
        // vtubeapi.php.
        assertTrue(server.requests.contains("GET /punjabistatus/jugaduApi.php?getcategorieswithid&category_id=1&page=2"));
    }
}
