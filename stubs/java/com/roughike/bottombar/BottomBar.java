// Stand-in for roughike BottomBar 2.x (not served here), written from the app's callers.
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The child views declared inside it in the layout are the tabs, their ids the tab ids. A click
 * on a tab selects it; selecting fires the select listener, or the reselect listener if the tab
 * was already selected. The selected tab is marked with View.setSelected.
 */
public class BottomBar extends LinearLayout {

    private int currentPosition = -1;
    private OnTabSelectListener onTabSelectListener;
    private OnTabReselectListener onTabReselectListener;

    public BottomBar(Context context) {
        super(context);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTabAtPosition(position, true);
                }
            });
        }
    }

    public void setDefaultTab(int defaultTabId) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == defaultTabId) {
                selectTabAtPosition(i, false);
                return;
            }
        }
    }

    /**
     * The animate flag is ignored in this stub; the library animates the tab change when it is
     * true.
     */
    public void selectTabAtPosition(int position, boolean animate) {
        View tab = getTabAtPosition(position);
        // A position with no tab is silently ignored here, whereas the library throws
        // IndexOutOfBoundsException.
        if (tab == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        if (position == currentPosition) {
            if (onTabReselectListener != null) {
                onTabReselectListener.onTabReSelected(tab.getId());
            }
        } else {
            currentPosition = position;
            if (onTabSelectListener != null) {
                onTabSelectListener.onTabSelected(tab.getId());
            }
        }
    }

    public View getTabAtPosition(int position) {
        return getChildAt(position);
    }

    public int getTabCount() {
        return getChildCount();
    }

    /** Like the library, tells the new listener of the tab already selected, if any. */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && getTabAtPosition(currentPosition) != null) {
            listener.onTabSelected(getTabAtPosition(currentPosition).getId());
        }
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        onTabReselectListener = listener;
    }
}
