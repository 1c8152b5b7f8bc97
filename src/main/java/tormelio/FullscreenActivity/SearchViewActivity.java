/*
 * Shows video search results in a two-column grid and loads more pages as the user scrolls.
 * onCreate takes the query from the "searchtext" intent extra, titles the toolbar with it and
 * requests the first page. The scroll listener then asks for the next page while the server's
 * total exceeds limit times page. searchVideos and its response callback share the videos list
 * with the adapter. The first request shows a full-screen loader and later ones append a null
 * placeholder; the callback removes that marker, records page, total_rec and limit, and appends
 * the parsed items.
 */
package tormelio.FullscreenActivity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tormelio.adapter.PortraitVideoAdapter;
import tormelio.model.VideoModel;
import tormelio.network.ApiClient;
import tormelio.network.EndlessScrollListener;
import tormelio.network.NetworkUtils;
import tormelio.network.ResponseCallback;
import cz.msebera.android.httpclient.Header;

public class SearchViewActivity extends AppCompatActivity {

    /**
     * Full-screen loader, visible only while the first page is being fetched.
     */
    RelativeLayout loadingLayout;
    private GridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private PortraitVideoAdapter adapter;
    /**
     * Page size from the latest response; it stays 0 until a response arrives.
     */
    private int limit = 0;

    /**
     * The same list object is passed to the adapter, so changes here followed by
     * notifyDataSetChanged redraw the grid; a null entry is a loading placeholder.
     */
    private ArrayList<VideoModel> videos = new ArrayList<>();
    /**
     * Page number reported by the latest response, not a counter kept locally.
     */
    private int page = 0;
    /**
     * Total result count reported by the server; together with limit it decides whether more pages
     * exist.
     */
    private int totalRecords = 0;
    String searchText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_view);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        // The raw extra is used for the title; only the copy used in URLs is encoded.
        actionBar.setTitle(getIntent().getStringExtra("searchtext"));
        actionBar.setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loadingLayout = (RelativeLayout) findViewById(R.id.rel_screen_loder);
        // searchText is encoded once here and concatenated into every request URL, for the first
        // page and for later pages alike.
        searchText = Uri.encode(getIntent().getStringExtra("searchtext"));
        recyclerView = (RecyclerView) findViewById(R.id.search_recycler_view);
        recyclerView.setHasFixedSize(false);
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PortraitVideoAdapter(this, videos);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onScrolledTo(int index) {

            }

            @Override
            public void onLoadMore(int pageIndex) {
                // The listener's pageIndex is ignored; the next page number comes from the
                // server's page field. With limit 10 and total_rec 25, pages 2 and 3 are
                // requested, and then 25 > 30 fails and loading stops. Before any response,
                // totalRecords and limit are 0, so nothing is requested.
                if (totalRecords > (limit * page)) {
                    // Request the next page of results for the current search
                    searchVideos(AppConfig.searchUrl + searchText + "&page=" + (page + 1));
                }
            }
        });
        // The first request carries no page parameter, so the server picks its starting page.
        searchVideos(AppConfig.searchUrl+ searchText);
        adapter.notifyDataSetChanged();
    }

    /**
     * When the network check fails, nothing happens at all: no request, no loader, no placeholder
     * and no message.
     */
    public void searchVideos(String url) {
        if (url != "") {
            NetworkUtils.getInstance().storeValue("Restorent", url);
            if (NetworkUtils.getInstance().isNetworkConnected(this)) {
                // An empty list means this is the first page, so the full-screen loader is used
                // instead of a placeholder row.
                if (videos.size() == 0) {
                    loadingLayout.setVisibility(View.VISIBLE);
                } else {
                    // Placeholder item shown while the next page loads
                    videos.add(null);
                }
                adapter.notifyDataSetChanged();
                ApiClient.getInstance().request(url, new ResponseCallback() {
                    @Override
                    public void onResponse(int statusCode, Header[] headers, String responseString) {
                        // If the list is still empty, the loader was shown. Otherwise the last
                        // entry is the null placeholder added before the request, and removing the
                        // last element relies on nothing being appended in between.
                        if (videos.size() == 0) {
                            loadingLayout.setVisibility(View.GONE);
                        } else {
                            videos.remove(videos.size() - 1);
                        }
                        NetworkUtils instance = NetworkUtils.getInstance();
                        instance.storeValue("Res ", responseString.toString());
                        if (responseString.toString() != "") {
                            try {
                                JSONObject jsonObj = new JSONObject(responseString);
                                // page is stored before total_rec and limit are read. If a later
                                // key is missing, getString throws to the catch with page already
                                // updated. A body that is not a JSON object also ends in the
                                // catch.
                                page = Integer.parseInt(jsonObj.getString("page"));
                                totalRecords = Integer.parseInt(jsonObj.getString("total_rec"));
                                limit = Integer.parseInt(jsonObj.getString("limit"));
                                if (jsonObj.has("data")) {
                                    JSONArray data = new JSONArray();
                                    if (jsonObj.has("data")) {
                                        data = jsonObj.getJSONArray("data");
                                    }
                                    ArrayList<VideoModel> vids = new ArrayList<>();
                                    // Items are gathered in a local list and appended only after
                                    // the whole array parses, so a JSONException on any item adds
                                    // none of this page.
                                    for (int i = 0; i < data.length(); i++) {
                                        VideoModel video = new VideoModel(1);
                                        // Each field stays an empty string when its key is absent,
                                        // so no setter receives null for a missing key. A JSON
                                        // null value comes back from getString as the text "null".
                                        String id = "", catId = "", userId = "", userName = "", videoType = "", videoTitle = "", videoUrl = "", videoId = "", videoDuration = "", tags = "", totalViews = "", rateAvg = "", totalRate = "", cid = "", categoryName = "", downloads = "";
                                        JSONObject e = data.getJSONObject(i);
                                        if (e.has("downloads")) {
                                            downloads = e.getString("downloads");
                                        }
                                        if (e.has("id")) {
                                            id = e.getString("id");
                                        }
                                        if (e.has("cat_id")) {
                                            catId = e.getString("cat_id");
                                        }

                                        if (e.has("user_id")) {
                                            userId = e.getString("user_id");
                                        }

                                        if (e.has("user_name")) {
                                            userName = e.getString("user_name");
                                        }

                                        if (e.has("video_type")) {
                                            videoType = e.getString("video_type");
                                        }

                                        if (e.has("video_title")) {
                                            videoTitle = e.getString("video_title");
                                        }

                                        if (e.has("video_url")) {
                                            videoUrl = e.getString("video_url");
                                        }

                                        if (e.has("video_id")) {
                                            videoId = e.getString("video_id");
                                        }

                                        if (e.has("video_duration")) {
                                            videoDuration = e.getString("video_duration");
                                        }

                                        if (e.has("tags")) {
                                            tags = e.getString("tags");
                                        }

                                        if (e.has("total_views")) {
                                            totalViews = e.getString("total_views");
                                        }

                                        if (e.has("rate_avg")) {
                                            rateAvg = e.getString("rate_avg");
                                        }

                                        if (e.has("total_rate")) {
                                            totalRate = e.getString("total_rate");
                                        }

                                        if (e.has("cid")) {
                                            cid = e.getString("cid");
                                        }
                                        if (e.has("category_name")) {
                                            categoryName = e.getString("category_name");
                                        }

                                        video.setId(id);
                                        video.setCatId(catId);
                                        video.setUserId(userId);
                                        video.setUserName(userName);
                                        video.setVideoType(videoType);
                                        video.setVideoTitle(videoTitle);
                                        video.setVideoUrl(videoUrl);
                                        video.setVideoId(videoId);
                                        video.setVideoDuration(videoDuration);
                                        video.setTags(tags);
                                        video.setTotalViews(totalViews);
                                        video.setRateAvg(rateAvg);
                                        video.setTotalRate(totalRate);
                                        video.setCid(cid);
                                        video.setCategoryName(categoryName);
                                        video.setDownloads(downloads);
                                        String videoThumb = "";
                                        if (e.has("video_thumbnail")) {
                                            videoThumb = e.getString("video_thumbnail");
                                            if (!videoThumb.contains("http")) {
                                                videoThumb = "https://i.ytimg.com/vi/" + videoUrl + "/default.jpg";
                                            }
                                        } else {
                                            videoThumb = "https://i.ytimg.com/vi/" + videoUrl + "/default.jpg";
                                        }
                                        // Swaps the default size for the high-quality one, so the
                                        // example above becomes .../abc/hqdefault.jpg; a server
                                        // URL containing /default.jpg is changed the same way.
                                        videoThumb = videoThumb.replace("/default.jpg", "/hqdefault.jpg");
                                        video.setVideoThumb(videoThumb);
                                        vids.add(video);
                                    }

                                    videos.addAll(vids);
                                    adapter.notifyDataSetChanged();
                                    // The list includes earlier pages, so it is empty only when
                                    // the first page brought no items.
                                    if (videos.isEmpty()) {
                                        Toast.makeText(SearchViewActivity.this, "No record found modified your search criteria", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                            } catch (JSONException e2) {
                                // The placeholder has already been removed, so the list stays as it
                                // was; an empty one gets the no-result toast.
                                e2.printStackTrace();
                                if (videos.isEmpty()) {
                                    Toast.makeText(SearchViewActivity.this, "No record found modified your search criteria", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
            }
        }
    }
}
