/*
 * Stand-in for the pull-to-refresh view of com.yalantis.phoenix, which no package registry serves:
 * androidx SwipeRefreshLayout does the work; this adds the listener type that the app's screens use.
 */
package com.yalantis.phoenix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class PullToRefreshView extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(listener::onRefresh);
    }

    // a pull is read from the touches, as the library does, so that an empty list can be pulled too
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return false;
    }
}
