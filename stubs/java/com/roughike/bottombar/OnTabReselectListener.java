// Stand-in for roughike BottomBar 2.x (not served here), written from the app's callers.
package com.roughike.bottombar;

public interface OnTabReselectListener {

    void onTabReSelected(int tabId);
}
