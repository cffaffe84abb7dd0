// Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout: pull down at the top of its list to refresh,
// scroll the list (a RecyclerView) to its end to load more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.*;
import android.widget.FrameLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.*;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener onRefresh;
    private OnLoadMoreListener onLoadMore;
    private boolean refreshing, loading, noMoreData;
    private float downY;
    private final int slop;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener l) { onRefresh = l; }
    public void setOnLoadMoreListener(OnLoadMoreListener l) { onLoadMore = l; }

    public boolean autoRefresh() {
        if (refreshing || loading) return false;
        refreshing = true;
        if (onRefresh != null) onRefresh.onRefresh(this);
        return true;
    }

    public boolean isRefreshing() { return refreshing; }
    public boolean isLoading() { return loading; }
    public void finishRefresh() { refreshing = false; }
    public void finishLoadMore() { loading = false; }
    public void finishLoadMoreWithNoMoreData() { loading = false; noMoreData = true; }
    public void setNoMoreData(boolean b) { noMoreData = b; }

    private void loadMore() {
        if (refreshing || loading || noMoreData || onLoadMore == null) return;
        loading = true;
        onLoadMore.onLoadMore(this);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0 && !rv.canScrollVertically(1)) loadMore();
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downY = e.getY();
        return e.getActionMasked() == MotionEvent.ACTION_MOVE && e.getY() - downY > slop && !refreshing
                && getChildCount() > 0 && !getChildAt(0).canScrollVertically(-1);
    }

    /**
     * This stub draws no header: a pull only shifts the first child down by half the finger's
     * travel, and a release past 40dp of shift (80dp of travel) calls onRefresh at once, whereas
     * SmartRefreshLayout shows its header view while it refreshes.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        View child = getChildAt(0);
        if (child == null) return false;
        float pull = Math.max(0, e.getY() - downY) / 2;
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) child.setTranslationY(pull);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            child.setTranslationY(0);
            if (action == MotionEvent.ACTION_UP && pull > 40 * getResources().getDisplayMetrics().density) autoRefresh();
        }
        return true;
    }
}
