/*
 * Shows one category's videos as a scrolling list, fetched page by page from a JSON endpoint.
 * onCreate reads the category id and name from the launching intent, wires the toolbar, the
 * RecyclerView, its adapter over videoList and an endless-scroll listener, then requests the first
 * page. loadVideos shows a full-screen loader for the first page, or appends a placeholder row for
 * later ones. Its response callback removes that marker, records the server's paging numbers and
 * appends the parsed videos. The scroll listener reads those same paging fields to decide whether
 * another page exists.
 */
package tormelio.FullscreenActivity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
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

import cz.msebera.android.httpclient.Header;
import tormelio.adapter.CategoryVideosAdapter;
import tormelio.model.VideoModel;
import tormelio.network.ApiClient;
import tormelio.network.EndlessScrollListener;
import tormelio.network.NetworkUtils;
import tormelio.network.ResponseCallback;

public class punjabi_CategoryViewVideoStatus extends AppCompatActivity {

    private RecyclerView recyclerView;
    RelativeLayout loaderLayout;
    private CategoryVideosAdapter adapter;
    private LinearLayoutManager layoutManager;

    private String category_id = "", category_name = "";
    private int page_limit = 0;

    /**
     * Backing list for the adapter; it holds parsed videos plus, while a later page is in flight,
     * one trailing null.
     */
    private ArrayList<VideoModel> videoList = new ArrayList<>();

    /**
     * Paging state from the last response: currentPage and totalRecords come from "page" and
     * "total_rec". While all three paging fields are still 0, onLoadMore's check (0 > 0) fails, so
     * no extra page is requested before the first response.
     */
    private int currentPage = 0, totalRecords = 0;

    /**
     * Starts an asynchronous fetch of one page and appends its videos to videoList. When the
     * device is offline nothing is shown or queued, and the call simply returns.
     */
    public void loadVideos(String uri) {
        if (uri != "") {
            NetworkUtils.getInstance().storeValue("Restorent", uri);

            if (NetworkUtils.getInstance().isNetworkConnected(punjabi_CategoryViewVideoStatus.this)) {
                // An empty list means this is the first page, so the full-screen loader is used
                // instead of a placeholder row.
                if (videoList.size() == 0) {
                    loaderLayout.setVisibility(View.VISIBLE);
                } else {
                    // a null entry marks the page that is still loading
                    videoList.add(null);
                }
                adapter.notifyDataSetChanged();
                ApiClient.getInstance().request(uri, new ResponseCallback() {
                    @Override
                    public void onResponse(int statusCode, Header[] headers, String jsonData) {
                        // Mirrors the branch before the request: if the list is empty only the
                        // loader was shown, otherwise the last element is taken to be the null
                        // placeholder. This relies on nothing else appending to videoList while
                        // the request is in flight.
                        if (videoList.size() == 0) {
                            loaderLayout.setVisibility(View.GONE);
                        } else {
                            videoList.remove(videoList.size() - 1);
                        }
                        NetworkUtils.getInstance().storeValue("Res ", jsonData.toString());
                        if (jsonData.toString() != "") {
                            try {

                                JSONObject jsonObject = new JSONObject(jsonData);
                                // These values drive onLoadMore. They are assigned before "data"
                                // is read, so they still update even if parsing the array later
                                // throws.
                                currentPage = Integer.parseInt(jsonObject.getString("page"));
                                totalRecords = Integer.parseInt(jsonObject.getString("total_rec"));
                                page_limit = Integer.parseInt(jsonObject.getString("limit"));

                                // A response without "data" leaves the list unchanged and shows no
                                // message.
                                if (jsonObject.has("data")) {
                                    JSONArray jsonArray = new JSONArray();
                                    if (jsonObject.has("data")) {
                                        jsonArray = jsonObject.getJSONArray("data");

                                    }
                                    // Videos are collected in a local list and added in one step
                                    // after the loop. If any element throws JSONException, none of
                                    // that page's videos reach the screen.
                                    ArrayList<VideoModel> videodata = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        VideoModel video = new VideoModel(1);
                                        JSONObject object = jsonArray.getJSONObject(i);

                                        // Every field defaults to "" so that a key missing from
                                        // the object yields an empty string rather than an
                                        // exception.
                                        String id = "", cat_id = "", user_id = "", user_name = "", video_type = "",
                                                video_title = "", video_url = "", video_id = "", video_duration = "", tags = "",
                                                total_views = "", rate_avg = "", total_rate = "", cid = "", category_name="", downloads="";

                                        if (object.has("downloads")) {
                                            downloads = object.getString("downloads");
                                        }
                                        if (object.has("id")) {
                                            id = object.getString("id");
                                        }
                                        if (object.has("cat_id")) {
                                            cat_id = object.getString("cat_id");
                                        }
                                        if (object.has("user_id")) {
                                            user_id = object.getString("user_id");
                                        }
                                        if (object.has("user_name")) {
                                            user_name = object.getString("user_name");
                                        }
                                        if (object.has("video_type")) {
                                            video_type = object.getString("video_type");
                                        }
                                        if (object.has("video_title")) {
                                            video_title = object.getString("video_title");
                                        }
                                        if (object.has("video_url")) {
                                            video_url = object.getString("video_url");
                                        }
                                        if (object.has("video_id")) {
                                            video_id = object.getString("video_id");
                                        }
                                        if (object.has("video_duration")) {
                                            video_duration = object.getString("video_duration");
                                        }
                                        if (object.has("tags")) {
                                            tags = object.getString("tags");
                                        }
                                        if (object.has("total_views")) {
                                            total_views = object.getString("total_views");
                                        }
                                        if (object.has("rate_avg")) {
                                            rate_avg = object.getString("rate_avg");
                                        }
                                        if (object.has("total_rate")) {
                                            total_rate = object.getString("total_rate");
                                        }
                                        if (object.has("cid")) {
                                            cid = object.getString("cid");
                                        }
                                        if (object.has("category_name")) {
                                            category_name = object.getString("category_name");
                                        }

                                        video.setId(id);
                                        video.setCatId(cat_id);
                                        video.setUserId(user_id);
                                        video.setUserName(user_name);

                                        video.setVideoType(video_type);
                                        video.setVideoTitle(video_title);
                                        video.setVideoUrl(video_url);
                                        video.setVideoId(video_id);
                                        video.setVideoDuration(video_duration);

                                        video.setTags(tags);
                                        video.setTotalViews(total_views);
                                        video.setRateAvg(rate_avg);
                                        video.setTotalRate(total_rate);
                                        video.setCid(cid);
                                        video.setCategoryName(category_name);
                                        video.setDownloads(downloads);
                                        videodata.add(video);

                                    }
                                    videoList.addAll(videodata);

                                    // One notify covers both the removed placeholder and the newly
                                    // appended page.
                                    adapter.notifyDataSetChanged();

                                    // The message appears only when the list is still empty after
                                    // appending, which in practice means the first page came back
                                    // with no items.
                                    if (videoList.isEmpty()) {
                                        Toast.makeText(punjabi_CategoryViewVideoStatus.this, "No record found", Toast.LENGTH_SHORT).show();
                                    }

                                }

                            } catch (JSONException e) {
                                // A malformed response on a later page is only logged; the message
                                // appears only when nothing has been loaded yet.
                                e.printStackTrace();
                                if (videoList.isEmpty()) {
                                    Toast.makeText(punjabi_CategoryViewVideoStatus.this, "No record found", Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_view_video_status);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Both extras are optional; when absent, the id and the toolbar title stay "".
        if ((getIntent().getExtras() != null) && getIntent().getExtras().containsKey("catid"))
            category_id = getIntent().getExtras().getString("catid");
        if ((getIntent().getExtras() != null) && getIntent().getExtras().containsKey("catname"))
            category_name = getIntent().getExtras().getString("catname");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(category_name);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The toolbar's up arrow closes this screen instead of navigating to a parent activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loaderLayout = (RelativeLayout) findViewById(R.id.rel_screen_loder);

        recyclerView = (RecyclerView) findViewById(R.id.category_recycler_view);
        recyclerView.setHasFixedSize(false);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives videoList itself, which is why loadVideos calls
        // notifyDataSetChanged after changing the list.
        adapter = new CategoryVideosAdapter(this, videoList);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int pageIndex) {
                // load the next page while records remain on the server
                if ((totalRecords > (page_limit * currentPage))) {
                    // The shared AppConfig.categoryUrl is overwritten here, so any code that reads
                    // it later sees this path.
                    AppConfig.categoryUrl = AppConfig.baseUrl + "jugaduApi.php?getcategorieswithid&category_id=";

                    // Repeated scroll events before the response arrives pass the same check with
                    // the same currentPage, so they can request the same page again.
                    loadVideos(AppConfig.categoryUrl + category_id + "&page=" + (currentPage + 1));
                }
            }

            @Override
            public void onScrolledTo(int index) {
            }
        });

        // The first request has no page parameter; later requests take the page number from the
        // response's "page" value.
        loadVideos(AppConfig.categoryUrl + category_id);
        adapter.notifyDataSetChanged();

    }
}
