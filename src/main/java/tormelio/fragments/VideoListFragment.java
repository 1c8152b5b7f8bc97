/*
 * Shows a two-column grid of videos fetched as JSON pages: the first page loads when the view is
 * created, and further pages load as the list nears its end. loadPage sends the request, and its
 * callback parses each item into a VideoModel, appends it to videos and notifies the adapter. A
 * null entry in videos marks a pending "loading more" row. onRefresh empties the list and reloads
 * the first page, while scroll listeners hide or show the host's bottom bar and FAB, so the host
 * activity must be a MainActivity.
 */
package tormelio.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

import jugadu.punjabivideostatus.punjabi.dpandstatus.videostatus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tormelio.FullscreenActivity.AppConfig;
import tormelio.FullscreenActivity.MainActivity;
import tormelio.adapter.VideoListAdapter;
import tormelio.model.VideoModel;
import tormelio.network.ApiClient;
import tormelio.network.EndlessScrollListener;
import tormelio.network.NetworkUtils;
import tormelio.network.ResponseCallback;
import cz.msebera.android.httpclient.Header;

public class VideoListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefresh;
    private VideoListAdapter adapter;

    private int lastVisiblePosition;
    private int itemCount;
    /**
     * loading is set by onRefresh and cleared by the first-page response; while it is set,
     * loadPage adds no placeholder row. touched gates the bottom-bar toggling, and
     * navHidden/navShown limit hide and show calls to one per change of direction.
     */
    private boolean loading = false, touched = false, navHidden = false, navShown = false, hasPendingLoad = false;
    private int prevOffset = 0, lastOffset =0,spanCount=6;

    private String firstArg,secondArg;
    RelativeLayout loaderLayout;
    LinearLayout sortByLayout;
    /**
     * Page size from the last response's limit. It is 0 until a response arrives, so with
     * totalRecords also 0 the onLoadMore test 0 > 0 is false and no page is requested.
     */
    private int perPage=0;
    private ArrayList<VideoModel> videos;

    public VideoListFragment() {
        videos= new ArrayList<VideoModel>();
        this.currentPage = 0;
        this.totalRecords = 0;
    }

    /**
     * Stores catIndex under "pos" in the arguments Bundle, which Android restores when it
     * re-creates the fragment.
     */
    public static VideoListFragment newInstance(int catIndex) {
        Bundle args = new Bundle();
        args.putInt("pos",catIndex);
        VideoListFragment fragment = new VideoListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Page number and total item count from the last parsed response; onLoadMore compares them
     * with perPage to decide whether another page exists.
     */
    private int currentPage, totalRecords;

    /**
     * When online, empties the grid and reloads the first page sorted by downloads; when offline,
     * empties it and shows a toast. isNetworkAvailable accepts any active network, so loadPage's
     * stricter isNetworkConnected check can still stop the request.
     */
    @Override
    public void onRefresh() {

        if(isNetworkAvailable()) {
            // Clearing first makes videos.size() == 0 inside loadPage, so the full-screen loader
            // shows instead of a placeholder row.
            videos.clear();
            adapter.notifyDataSetChanged();
            loadPage(AppConfig.dataUrl+AppConfig.orderByDownloads);
            swipeRefresh.setRefreshing(true);
            loading = true;

        }else {
            videos.clear();
            adapter.notifyDataSetChanged();
            swipeRefresh.setRefreshing(false);
            Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();

        }
        swipeRefresh.setRefreshing(false);

    }

    /**
     * Resets the touch and bar flags, so scrolling on the shown page toggles the bottom bar only
     * after the user touches the list again.
     */
    @Override
    public void onPageShown() {
        touched = false;
        navHidden = false;
        navShown = false;
    }

    /**
     * With an empty list it shows the full-screen loader; otherwise, unless loading is set, it
     * appends a null row that the response removes. With no connection nothing is requested or
     * changed, apart from the toast shown by isNetworkConnected.
     */
    public void loadPage(String rootUrl){
        if(rootUrl!=""){
            NetworkUtils.getInstance().storeValue("Restorent", rootUrl);
            if (NetworkUtils.getInstance().isNetworkConnected(getActivity())) {
                if (videos.size() == 0) {
                    swipeRefresh.setRefreshing(false);
                    loaderLayout.setVisibility(View.VISIBLE);
                } else if (!loading) {
                    // placeholder item for the "loading more" row
                    videos.add(null);
                }
                adapter.notifyDataSetChanged();
                // ApiClient calls back on failure as well, with an empty body, so the loader or
                // placeholder row is removed even then and parsing is skipped.
                ApiClient.getInstance().request(rootUrl, new ResponseCallback() {
                    @Override
                    public void onResponse(int statusCode, Header[] headers, String response) {
                        // The first page hides the loader and clears loading; later pages drop the
                        // null row added before the request, if the last entry is one.
                        if (VideoListFragment.this.videos.size() == 0) {
                            loading = false;
                            swipeRefresh.setRefreshing(false);
                            loaderLayout.setVisibility(View.GONE);
                        } else if (VideoListFragment.this.videos.get(VideoListFragment.this.videos.size() - 1) == null) {
                            VideoListFragment.this.videos.remove(VideoListFragment.this.videos.size() - 1);
                        }

                        NetworkUtils.getInstance().storeValue("Res ", response.toString());
                        if (!"".equals(response.toString())) {

                            try {
                                JSONObject jsobj = new JSONObject(response);
                                // page, total_rec and limit arrive as strings and are parsed to
                                // ints. A missing key throws JSONException, which the catch below
                                // logs, so no items from that response are added.
                                currentPage = Integer.parseInt(jsobj.getString("page"));
                                totalRecords = Integer.parseInt(jsobj.getString("total_rec"));
                                perPage = Integer.parseInt(jsobj.getString("limit"));
                                if (jsobj.has("data")) {
                                    JSONArray jThumbs = new JSONArray();
                                    if (jsobj.has("data")) {
                                        jThumbs = jsobj.getJSONArray("data");
                                    }
                                    ArrayList<VideoModel> sVideo = new ArrayList<>();
                                    // Each field defaults to an empty string when its key is
                                    // absent, so a partial object still becomes a VideoModel.
                                    for (int j = 0; j < jThumbs.length(); j++) {
                                        VideoModel vi = new VideoModel(1);
                                        String id = "", cat_id = "", user_id = "", user_name = "", video_type = "", video_title = "", video_url = "", video_id = "", video_duration = "", tags = "", total_views = "", rate_avg = "", total_rate = "", cid = "", category_name = "", video_thumb = "",downloads="";
                                        JSONObject obj = jThumbs.getJSONObject(j);
                                        if(obj.has("downloads")){downloads=obj.getString("downloads");
                                        }
                                        if (obj.has("id")) {
                                            id = obj.getString("id");
                                        }
                                        if (obj.has("cat_id")) {
                                            cat_id = obj.getString("cat_id");
                                        }
                                        if (obj.has("user_id")) {
                                            user_id = obj.getString("user_id");
                                        }
                                        if (obj.has("user_name")) {
                                            user_name = obj.getString("user_name");
                                        }
                                        if (obj.has("video_type")) {
                                            video_type = obj.getString("video_type");
                                        }
                                        if (obj.has("video_title")) {
                                            video_title = obj.getString("video_title");
                                        }
                                        if (obj.has("video_url")) {
                                            video_url = obj.getString("video_url");
                                        }
                                        if (obj.has("video_id")) {
                                            video_id = obj.getString("video_id");
                                        }
                                        if (obj.has("video_duration")) {
                                            video_duration = obj.getString("video_duration");
                                        }
                                        if (obj.has("tags")) {
                                            tags = obj.getString("tags");
                                        }
                                        if (obj.has("total_views")) {
                                            total_views = obj.getString("total_views");
                                        }
                                        if (obj.has("rate_avg")) {
                                            rate_avg = obj.getString("rate_avg");
                                        }
                                        if (obj.has("total_rate")) {
                                            total_rate = obj.getString("total_rate");
                                        }
                                        if (obj.has("cid")) {
                                            cid = obj.getString("cid");
                                        }
                                        if (obj.has("category_name")) {
                                            category_name = obj.getString("category_name");
                                        }
                                        if (obj.has("video_thumbnail")) {
                                            video_thumb = obj.getString("video_thumbnail");
                                        }

                                        vi.setId(id);
                                        vi.setCatId(cat_id);
                                        vi.setUserId(user_id);
                                        vi.setUserName(user_name);
                                        vi.setVideoType(video_type);
                                        vi.setVideoTitle(video_title);
                                        vi.setVideoUrl(video_url);
                                        vi.setVideoId(video_id);
                                        vi.setVideoDuration(video_duration);
                                        vi.setTags(tags);
                                        vi.setTotalViews(total_views);
                                        vi.setRateAvg(rate_avg);
                                        vi.setTotalRate(total_rate);
                                        vi.setCid(cid);
                                        // A thumbnail value containing "http" is used with
                                        // /default.jpg swapped for /hqdefault.jpg. Otherwise
                                        // video_url is taken as the video id and an address is
                                        // built on YouTube's image host; for example, video_url
                                        // abc ends in /vi/abc/hqdefault.jpg.
                                        vi.setVideoThumb(video_thumb.contains("http") ? video_thumb.replace("/default.jpg", "/hqdefault.jpg") : ("https://i.ytimg.com/vi/" + video_url + "/default.jpg").replace("/default.jpg", "/hqdefault.jpg"));
                                        vi.setCategoryName(category_name);
                                        vi.setDownloads(downloads);
                                        sVideo.add(vi);

                                    }
                                    // Items are added only after the whole array has parsed, so a
                                    // JSONException partway through adds none of that page.
                                    VideoListFragment.this.videos.addAll(sVideo);
                                    adapter.notifyDataSetChanged();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }
    /**
     * Does nothing until onCreateView has assigned recyclerView.
     */
    @Override
    public void scrollToTop(){
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }
    /**
     * True whenever the system reports any active network, without the isConnected check that
     * NetworkUtils.isNetworkConnected adds.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
    /**
     * Reads the strings "param1" and "param2"; newInstance stores only the int "pos", so both stay
     * null for fragments created there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstArg = getArguments().getString("param1");
            secondArg = getArguments().getString("param2");
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_fragment_categories, container, false);
        // Sets the activity title to "Home", rendered in white through an HTML font tag.
        getActivity().setTitle(Html.fromHtml("<font color=\"" + "#FFFFFF" + "\">" + "Home" + "</font>"));
        loaderLayout = (RelativeLayout) view.findViewById(R.id.rel_screen_loder);
        sortByLayout = (LinearLayout)view.findViewById(R.id.llsortby);
        sortByLayout.setVisibility(View.GONE);
        recyclerView = (RecyclerView) view.findViewById(R.id.latest_recycler_view);
        recyclerView.setHasFixedSize(false);


        // The grid has two spans per row. GridSpanSizeLookup(5, 1, 2) gives positions 0, 5, 10…
        // both spans and every other position one, so position 0 fills a row, positions 1–4 form
        // two rows of two, and position 5 fills a row again.
        layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        GridLayoutManager.SpanSizeLookup mSpanSizeLookup = new GridSpanSizeLookup(5, 1, 2);
        layoutManager.setSpanSizeLookup(mSpanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoListAdapter(videos,getActivity());
        recyclerView.setAdapter(adapter);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        // Posted to the view's message queue, so it runs after onCreateView has returned.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        });


        final RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
            @Override protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        // Builds the next page URL from currentPage and loads it. Example: total 45, limit 20,
        // page 2 gives 45 > 40, so page 3 is requested; after page 3, 45 > 60 stops paging.
        recyclerView.setOnScrollListener(new EndlessScrollListener(layoutManager) {
            // The listener's page argument is ignored; the next page comes from currentPage of the
            // last response. A second trigger before that response arrives therefore requests the
            // same page again.
            @Override
            public void onLoadMore(int page) {
                if (totalRecords > (perPage * currentPage)) {
                    // Later pages use baseUrl with the getdata endpoint, while the first page and
                    // refresh use AppConfig.dataUrl.
                    String root= AppConfig.baseUrl+"vtubeapi.php?getdata";
                    loadPage(root+AppConfig.orderByDownloads+"&page="+(currentPage+1));

                }

            }
            @Override
            public void onScrolledTo(int index) {
            }
        });



        // Records that the user has touched the list; returning false leaves the event to the
        // RecyclerView for normal scrolling.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touched = true;
                return false;
            }
        });

        /** Show / hide bottom navigation when scrolling the recycler view */
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                // A dy of 0 goes to the scroll-up branch, so a layout pass that reports onScrolled
                // without movement can show the bar once touched is set.
                if (dy > 0) {
                    // scrolling down
                    if (touched && !navHidden) {
                        ((MainActivity) getActivity()).hideBottomBar();
                        navHidden = true;
                        navShown = false;
                    }
                } else {
                    // scrolling up
                    if (touched && !navShown) {
                        ((MainActivity) getActivity()).showBottomBar();
                        navShown = true;
                        navHidden = false;
                    }
                }

                itemCount = layoutManager.getItemCount();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                int completeLastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();

                // -1 means no item is fully visible, and the FAB is then left as it is. Once
                // position 14 (the fifteenth item) or a later one is fully visible, the FAB shows;
                // below that it hides.
                if (completeLastItemPosition != -1) {
                    if (completeLastItemPosition>=14) {
                        ((MainActivity) getActivity()).showFab();
                    } else {
                        ((MainActivity) getActivity()).hideFab();
                    }
                }

            }
        });

// Runs only after the adapter, loader layout and swipe layout exist, because loadPage uses them.
// Clearing first makes the request show the full-screen loader, including when the view is
// re-created with the old list.
videos.clear();
loadPage(AppConfig.dataUrl+AppConfig.orderByDownloads);
        adapter.notifyDataSetChanged();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    /**
     * Returns postValue for positions that are multiples of step, including 0, and preValue for
     * the rest; a step of 0 would make the modulo throw ArithmeticException.
     */
    public class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        int step;
        int preValue;
        int postValue;

        public GridSpanSizeLookup(int step, int preValue, int postValue) {
            this.step = step;
            this.preValue = preValue;
            this.postValue = postValue;
        }

        @Override
        public int getSpanSize(int position) {
            return (position % step == 0 ? postValue : preValue);
        }

    }

}
