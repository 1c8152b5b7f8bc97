/*
 * Shows a two-column grid of videos fetched page by page from a JSON endpoint, with
 * pull-to-refresh, three sort buttons and endless scrolling. onCreateView wires the views and
 * starts the first load. onRefresh, sortBy (reached through onClick) and the scroll listener's
 * onLoadMore all go through loadUrl, which sends the request and, in its callback, turns each
 * entry of "data" into a VideoModel. Those models are appended to the items list that the adapter
 * shows. The page counters written by the callback decide whether onLoadMore asks for another
 * page, and sortOrder carries the chosen sort into those pages. Touch and scroll listeners also
 * drive the host MainActivity's bottom bar and FAB.
 */
package tormelio.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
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

/**
 * Serves as its own swipe-refresh listener and as click listener for the three sort layouts. items
 * is shared by reference with the adapter, so every change to it is followed by
 * notifyDataSetChanged.
 */
public class CategoriesFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    LinearLayout sortByDownloadsLayout;
    RelativeLayout loaderLayout;
    LinearLayout sortByNewAndOldLayout;
    LinearLayout sortByViewsLayout;
    private GridLayoutManager gridLayoutManager;
    private VideoListAdapter adapter;
    private int lastVisibleItem;
    private int itemCount;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * True from a refresh or sort until the first response for an empty list arrives; while it is
     * true, loadUrl adds no footer entry.
     */
    private boolean loading = false;
    /**
     * Backing list handed to VideoListAdapter; a null entry at the end marks the loading footer
     * while a further page is in flight.
     */
    private ArrayList<VideoModel> items;
    private final VideoModel placeholderItem = new VideoModel(1);
    /**
     * currentPage, pageLimit and totalRecords are copied from each response's page, limit and
     * total_rec fields; onLoadMore compares them to decide whether pages remain.
     */
    private int currentPage = 0;
    private int pageLimit = 0;
    private int totalRecords = 0;
    private int loadedCount = 0;
    private int reportedTotal = 0;
    private int DEFAULTSPAN_COUNT = 6;
    private boolean pendingRefresh = false;
    /**
     * Query suffix of the active sort, empty for the default order; it is appended to every
     * next-page URL so paging keeps the same order.
     */
    private String sortOrder = "";
    /**
     * touched records a real user touch, and scrolledDown and scrolledUp remember the last
     * direction acted on, so each hide or show call happens once per change of direction.
     */
    private boolean touched = false;
    private boolean scrolledDown = false;
    private boolean scrolledUp = false;
    public static CategoriesFragment newInstance() {
        return new CategoriesFragment();
    }
    public CategoriesFragment() {
        
        // The list is created once per instance and outlives view recreation; onCreateView clears
        // it before loading.
        items = new ArrayList<>();
    }

    @Override
    public void onRefresh() {
        // Clears the list and the sort, then reloads the default home data. With no network, it
        // empties the grid and shows a toast instead. Both paths end with the spinner off, because
        // loadUrl shows its own full-screen loader for an empty list.
        if (isNetworkAvailable()) {
            items.clear();
            adapter.notifyDataSetChanged();
            sortOrder = "";
            loadUrl(AppConfig.baseUrl + "vtubeapi.php?homedata");
            swipeRefresh.setRefreshing(true);
            // Set after loadUrl returns, so loadUrl sees the old value; with the list just cleared
            // it takes the empty-list branch either way.
            loading = true;
        } else {
            items.clear();
            adapter.notifyDataSetChanged();
            swipeRefresh.setRefreshing(false);
            Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
        }
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onPageShown() {
        // After the page is shown, a fresh touch is needed before the bottom bar reacts again, and
        // the last direction is forgotten so the next scroll either way acts.
        touched = false;
        scrolledDown = false;
        scrolledUp = false;
    }

    public void loadUrl(String urlLoad) {
        // An empty URL, or no connection as NetworkUtils reports it, returns with no request and
        // no message.
        if (!"".equals(urlLoad)) {
            NetworkUtils.getInstance().storeValue("Restorent", urlLoad);
            if (NetworkUtils.getInstance().isNetworkConnected(getActivity())) {
                // For a first page, shows the full-screen loader instead of the spinner. For a
                // later page, appends a null footer unless a refresh or sort is pending.
                if (items.size() == 0) {
                    swipeRefresh.setRefreshing(false);
                    loaderLayout.setVisibility(View.VISIBLE);
                } else {
                    if (!loading) {
                        // placeholder entry, removed again when the response arrives
                        items.add(null);
                    }
                }
                // Notified before the request so the loader or footer appears at once.
                adapter.notifyDataSetChanged();
                ApiClient.getInstance().request(urlLoad, new ResponseCallback() {
                    @Override
                    public void onResponse(int status, cz.msebera.android.httpclient.Header[] headers, String response) {
                        // When the list is non-empty, the last entry is removed here if it is the
                        // footer added before the request.
                        if (items.size() == 0) {
                            // An empty list means this response is a first page, so the pending
                            // refresh or sort flag and the full-screen loader are cleared.
                            loading = false;
                            swipeRefresh.setRefreshing(false);
                            loaderLayout.setVisibility(View.GONE);
                        } else if (items.get(items.size() - 1) == null) {
                            items.remove(items.size() - 1);
                        }
                        NetworkUtils.getInstance().storeValue("Res ", response);
                        // An empty body leaves the list as it is, after the loader or footer has
                        // been removed.
                        if (!"".equals(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The page fields arrive as strings and are parsed to int. A
                                // missing field throws JSONException, caught below, so no items
                                // from this response are added.
                                currentPage = Integer.parseInt(jsonObject.getString("page"));
                                totalRecords = Integer.parseInt(jsonObject.getString("total_rec"));
                                reportedTotal = Integer.parseInt(jsonObject.getString("total_rec"));
                                pageLimit = Integer.parseInt(jsonObject.getString("limit"));
                                JSONArray recentVideoJson = jsonObject.getJSONArray("data");
                                // Running count of entries received over all pages.
                                loadedCount = loadedCount + recentVideoJson.length();
                                ArrayList<VideoModel> newItems = new ArrayList<>();
                                // For Main Data
                                JSONArray jsonArray = new JSONArray();
                                if (jsonObject.has("data")) {
                                    jsonArray = jsonObject.getJSONArray("data");
                                }
                                if (jsonObject.has("data")) {
                                    // Each array entry becomes one VideoModel; any field missing
                                    // from the entry stays an empty string instead of throwing.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        VideoModel item = new VideoModel(1);
                                        JSONObject catDetailJson = jsonArray.getJSONObject(i);
                                        String video_thumbnail = "", id = "", cat_id = "", user_id = "", user_name = "", video_type = "", video_title = "", video_url = "", video_id = "", video_duration = "", tags = "", total_views = "", rate_avg = "", total_rate = "", cid = "", category_name = "", downloads = "";
                                        if (catDetailJson.has("downloads")) {
                                            downloads = catDetailJson.getString("downloads");
                                        }

                                        if (catDetailJson.has("video_thumbnail")) {
                                            video_thumbnail = catDetailJson.getString("video_thumbnail");
                                        }
                                        if (catDetailJson.has("id")) {
                                            id = catDetailJson.getString("id");
                                        }
                                        if (catDetailJson.has("cat_id")) {
                                            cat_id = catDetailJson.getString("cat_id");
                                        }
                                        if (catDetailJson.has("user_id")) {
                                            user_id = catDetailJson.getString("user_id");
                                        }
                                        if (catDetailJson.has("user_name")) {
                                            user_name = catDetailJson.getString("user_name");
                                        }
                                        if (catDetailJson.has("video_type")) {
                                            video_type = catDetailJson.getString("video_type");
                                        }
                                        if (catDetailJson.has("video_title")) {
                                            video_title = catDetailJson.getString("video_title");
                                        }
                                        if (catDetailJson.has("video_url")) {
                                            video_url = catDetailJson.getString("video_url");
                                        }
                                        if (catDetailJson.has("video_id")) {
                                            video_id = catDetailJson.getString("video_id");
                                        }
                                        if (catDetailJson.has("video_duration")) {
                                            video_duration = catDetailJson.getString("video_duration");
                                        }
                                        if (catDetailJson.has("tags")) {
                                            tags = catDetailJson.getString("tags");
                                        }
                                        if (catDetailJson.has("total_views")) {
                                            total_views = catDetailJson.getString("total_views");
                                        }
                                        if (catDetailJson.has("rate_avg")) {
                                            rate_avg = catDetailJson.getString("rate_avg");
                                        }
                                        if (catDetailJson.has("total_rate")) {
                                            total_rate = catDetailJson.getString("total_rate");
                                        }
                                        if (catDetailJson.has("cid")) {
                                            cid = catDetailJson.getString("cid");
                                        }
                                        if (catDetailJson.has("category_name")) {
                                            category_name = catDetailJson.getString("category_name");
                                        }
                                        item.setId(id);
                                        item.setCatId(cat_id);
                                        item.setUserId(user_id);
                                        item.setUserName(user_name);
                                        item.setVideoType(video_type);
                                        item.setVideoTitle(video_title);
                                        item.setVideoUrl(video_url);
                                        item.setVideoId(video_id);
                                        item.setVideoDuration(video_duration);
                                        item.setTags(tags);
                                        item.setTotalViews(total_views);
                                        item.setRateAvg(rate_avg);
                                        item.setTotalRate(total_rate);
                                        item.setCid(cid);
                                        item.setCategoryName(category_name);
                                        item.setDownloads(downloads);
                                        String thumb = video_thumbnail;
                                        if (video_thumbnail.contains("http")) {
                                            thumb = thumb.replace("/default.jpg","/hqdefault.jpg");
                                        } else {
                                            thumb = "https://i.ytimg.com/vi/" + video_url + "/default.jpg";
                                            thumb = thumb.replace("/default.jpg","/hqdefault.jpg");
                                        }
                                        item.setVideoThumb(thumb);
                                        newItems.add(item);
                                    }
                                    // New entries go after the existing ones, so each later page
                                    // extends the grid.
                                    items.addAll(newItems);
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                // On a parse error the exception is only printed; the loader or
                                // footer was already removed above.
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }

    }

    @Override
    public void scrollToTop() {
        // Does nothing until onCreateView has set recyclerView.
        if (recyclerView != null)
            recyclerView.smoothScrollToPosition(0);
    }

    /**
     * Restarts the list from page one in the given order. It follows the same steps as onRefresh,
     * but loads AppConfig.homeUrl plus the suffix instead of the default home data URL.
     */
    public void sortBy(String sorting) {
        if (isNetworkAvailable()) {
            items.clear();
            adapter.notifyDataSetChanged();
            // The sort suffix is appended to AppConfig.homeUrl and kept for onLoadMore's pages.
            sortOrder = sorting;
            loadUrl(AppConfig.homeUrl + sorting);
            swipeRefresh.setRefreshing(true);
            loading = true;
        } else {
            items.clear();
            adapter.notifyDataSetChanged();
            swipeRefresh.setRefreshing(false);
            Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
        }
        swipeRefresh.setRefreshing(false);
    }
    public boolean isNetworkAvailable() {
        // Only checks that an active network exists; loadUrl checks again through NetworkUtils.
        // getActivity() must be non-null, so this only works while the fragment is attached.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    @Override
    public void onClick(View view) {
        // Maps each sort layout to its AppConfig order suffix; a click from any other view returns
        // before the list is touched.
        String sorting = "";
        switch (view.getId()) {
            case R.id.layoutSortByNewAndOld:
                sorting = AppConfig.orderByRandom;
                break;
            case R.id.layoutSortByDownload:
                sorting = AppConfig.orderByDownloads;
                break;
            case R.id.layoutSortByviews:
                sorting = AppConfig.orderByViews;
                break;
            default:
                return;
        }
        sortBy(sorting);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fragment_categories, container, false);
        getActivity().setTitle(Html.fromHtml("<font color=\"#FFFFFF\">Home</font>"));
        loaderLayout = (RelativeLayout)rootView.findViewById(R.id.rel_screen_loder);
        sortByDownloadsLayout = (LinearLayout) rootView.findViewById(R.id.layoutSortByDownload);
        sortByDownloadsLayout.setOnClickListener(this);
        sortByNewAndOldLayout = (LinearLayout) rootView.findViewById(R.id.layoutSortByNewAndOld);
        sortByNewAndOldLayout.setOnClickListener(this);
        sortByViewsLayout = (LinearLayout) rootView.findViewById(R.id.layoutSortByviews);
        sortByViewsLayout.setOnClickListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.latest_recycler_view);
        recyclerView.setHasFixedSize(false);
        // Two spans per row. With ModuloSpanSizeLookup(5, 1, 2), positions 0, 5, 10 and so on fill
        // a whole row and the rest take half, so rows go one wide item, two half, two half, then
        // wide again.
        gridLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new ModuloSpanSizeLookup(5, 1, 2));
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new VideoListAdapter(items, getActivity());
        recyclerView.setAdapter(adapter);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        // Posted so it runs once the view is attached and keeps the spinner off; the first load is
        // shown by loaderLayout instead.
        swipeRefresh.post(new Runnable() {

            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        });
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        // Attached with the older setOnScrollListener, which fills a single listener slot; the
        // listener added with addOnScrollListener below is kept separately, and both are called on
        // each scroll.
        recyclerView.setOnScrollListener(new EndlessScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page) {
                // Loads the next page only while records remain. With total_rec 45 and limit 20,
                // page 2 gives 45 > 40, so page 3 is requested. After page 3, 45 > 60 fails and
                // paging stops.
                if (totalRecords > pageLimit * currentPage) {
                    loadUrl(AppConfig.baseUrl + "vtubeapi.php?homedata" + sortOrder + "&page=" + (currentPage + 1));
                }
            }
            @Override
            public void onScrolledTo(int position) {
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The bottom bar only reacts after a real touch, so layout or programmatic scrolls
                // before any touch leave it alone. onPageShown clears this flag. Returning
                // false lets the RecyclerView still handle the event.
                touched = true;
                return false;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A downward scroll hides the bottom bar, and any other delta, zero included,
                // shows it. Each fires once per change of direction and only after a user touch;
                // the cast needs the host activity to be MainActivity.
                if (dy > 0) {
                    if (touched && !scrolledDown) {
                        ((MainActivity) getActivity()).hideBottomBar();
                        scrolledDown = true;
                        scrolledUp = false;
                    }
                } else {
                    if (touched && !scrolledUp) {
                        ((MainActivity) getActivity()).showBottomBar();
                        scrolledUp = true;
                        scrolledDown = false;
                    }
                }

                itemCount = gridLayoutManager.getItemCount();
                lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                // Shows the FAB once the last fully visible position reaches 14 (DEFAULTSPAN_COUNT
                // 6 plus 8) and hides it below that. A result of -1, when no item is fully
                // visible, leaves it as it is.
                int position = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                if (position != -1 && position >= (DEFAULTSPAN_COUNT + 8)) {
                    ((MainActivity) getActivity()).showFab();
                } else if (position != -1) {
                    ((MainActivity) getActivity()).hideFab();
                }
            }
        });

        // Initial load in the default order; loadUrl sees an empty list and shows the full-screen
        // loader.
        items.clear();
        sortOrder = "";
        loadUrl(AppConfig.homeUrl);
        adapter.notifyDataSetChanged();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Gives every modulus-th position, starting at 0, the wide span and all other positions the
     * normal span.
     */
    public class ModuloSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        int modulus;
        int normalSpan;
        int wideSpan;

        /**
         * Constructs the span size lookup from the modulus, the normal span size
         * and the wide span size.
         *
         * @param modulus    item position mod this val results in getting a wide size
         * @param normalSpan normal span size
         * @param wideSpan   wide span size
         */
        public ModuloSpanSizeLookup(int modulus, int normalSpan, int wideSpan) {
            this.modulus = modulus;
            this.normalSpan = normalSpan;
            this.wideSpan = wideSpan;
        }

        @Override
        public int getSpanSize(int position) {
            // With modulus 5, positions 0 and 10 get wideSpan and position 7 gets normalSpan. A
            // modulus of 0 would make % throw ArithmeticException.
            return (position % modulus == 0 ? wideSpan : normalSpan);
        }
    }
}
