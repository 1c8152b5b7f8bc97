/*
 * Callback contract for page selection, page scrolling and refresh events.
 */
package tormelio.FullscreenActivity;

public interface PageListener {
    void onPageChanged(int position);

    void onPageScrolled(int position);

    void onRefresh();
}
