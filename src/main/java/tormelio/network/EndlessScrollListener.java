/*
 * Calls onLoadMore when the RecyclerView scrolls near the end of its items and reports the first
 * visible position on every scroll. loading blocks a new trigger until the item count passes
 * previousTotal by more than one, so a single placeholder row alone does not re-arm it.
 */
package tormelio.network;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public static String TAG = "EndlessScrollListener";
    private int pageIndex = 1;
    private boolean loading = true;
    private int previousTotal = 0;
    private int visibleThreshold = 1;
    private LinearLayoutManager layoutManager;
    int visibleCount, totalItems,firstVisibleItem;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        visibleCount = recyclerView.getChildCount();
        totalItems = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        if (visibleCount == 0) {
            previousTotal = 0;
            loading = true;
        }
        if (loading && totalItems > (previousTotal + 1)) {
            loading = false;
            previousTotal = totalItems;
        }

        // Triggers when the unseen items fit within the threshold: 20 items, 6 shown and first
        // visible 13 gives 14 <= 14.
        if (!loading && (totalItems - visibleCount) <= (firstVisibleItem + visibleThreshold)) {
            pageIndex++;
            onLoadMore(pageIndex);
            loading = true;
        }

        onScrolledTo(firstVisibleItem);
    }

    public abstract void onLoadMore(int pageIndex);

    public abstract void onScrolledTo(int index);
}
