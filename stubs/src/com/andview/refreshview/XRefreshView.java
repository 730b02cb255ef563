// Stand-in for the XRefreshView pull-to-refresh library: a vertical LinearLayout that holds the
// list (a RecyclerView) and keeps the refresh / load-more state. There is no pull gesture; the
// listener is called by setAutoRefresh(true) (onRefresh(true), once, after attach) and when the
// user scrolls the list to its end while load-more is enabled and not complete (onLoadMore(false)).
// The footer of the list's BaseRecyclerAdapter, when it is an IFooterCallBack, follows the state.
// setEmptyView(layoutId) shows that layout in place of the list while the adapter has no items.
package com.andview.refreshview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.andview.refreshview.callback.IFooterCallBack;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.andview.refreshview.utils.LogUtils;

public class XRefreshView extends LinearLayout {

    private XRefreshViewListener listener;
    private RecyclerView.OnScrollListener appScrollListener;

    private boolean pullLoadEnable;
    /**
     * Only stored, since this stub has no pull gesture or header; in the library, false turns
     * pull-to-refresh off.
     */
    private boolean pullRefreshEnable = true;
    private boolean autoLoadMore = true;
    private boolean releaseToLoadMore;
    private boolean hideFooterWhenComplete = true;
    private boolean moveForHorizontal;
    private int pinnedTime;

    private boolean refreshing;
    private boolean loadingMore;
    private boolean loadComplete;
    private boolean autoRefreshPending;

    private View emptyView;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter observedAdapter;

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            if (appScrollListener != null) {
                appScrollListener.onScrollStateChanged(rv, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            if (appScrollListener != null) {
                appScrollListener.onScrolled(rv, dx, dy);
            }
            // Scrolling down onto the end of the list asks for the next page.
            if (dy > 0 && !rv.canScrollVertically(1)) {
                startLoadMore();
            }
        }
    };

    private final Runnable autoRefresh = () -> {
        if (autoRefreshPending) {
            autoRefreshPending = false;
            refreshing = true;
            LogUtils.d("auto refresh");
            if (listener != null) {
                listener.onRefresh(true);
            }
        }
    };

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hookContent();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        hookContent();
        updateEmptyView();
        if (autoRefreshPending) {
            post(autoRefresh);
        }
    }

    // ---- configuration ----

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    /**
     * This and the next two settings are only stored. The library uses them to keep the header
     * shown for a while after a refresh, to let horizontal swipes through, and to load more only
     * on release.
     */
    public void setPinnedTime(int time) {
        pinnedTime = time;
    }

    public void setMoveForHorizontal(boolean isForHorizontalMove) {
        moveForHorizontal = isForHorizontalMove;
    }

    public void enableReleaseToLoadMore(boolean enable) {
        releaseToLoadMore = enable;
    }

    public void setHideFooterWhenComplete(boolean hide) {
        hideFooterWhenComplete = hide;
    }

    /**
     * Never read: reaching the end of the list loads more even when this is false, while the
     * library then waits for the user to act on the footer.
     */
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        autoRefreshPending = autoRefresh;
        if (autoRefresh && isAttachedToWindow()) {
            post(this.autoRefresh);
        }
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setOnRecyclerViewScrollListener(RecyclerView.OnScrollListener listener) {
        appScrollListener = listener;
        hookContent();
    }

    // ---- state ----

    public void stopRefresh() {
        // Only clears the flag. With no header there is nothing to hide, whereas the library
        // animates its header away here.
        refreshing = false;
    }

    public void stopLoadMore() {
        stopLoadMore(true);
    }

    public void stopLoadMore(boolean hideFooter) {
        loadingMore = false;
        IFooterCallBack footer = footer();
        if (footer != null) {
            footer.onStateFinish(hideFooter);
        }
    }

    public void setLoadComplete(boolean hasComplete) {
        loadComplete = hasComplete;
        loadingMore = false;
        IFooterCallBack footer = footer();
        if (footer == null) {
            return;
        }
        if (hasComplete) {
            footer.onStateComplete();
            footer.show(!hideFooterWhenComplete);
        } else {
            footer.onStateReady();
            footer.show(true);
        }
    }

    private void startLoadMore() {
        if (!pullLoadEnable || loadComplete || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        LogUtils.d("load more");
        IFooterCallBack footer = footer();
        if (footer != null) {
            footer.show(true);
            footer.onStateRefreshing();
        }
        if (listener != null) {
            listener.onLoadMore(false);
        }
    }

    // ---- empty view ----

    public void setEmptyView(int layoutId) {
        if (emptyView != null) {
            removeView(emptyView);
        }
        emptyView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        emptyView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(emptyView);
        hookContent();
        updateEmptyView();
    }

    public View getEmptyView() {
        return emptyView;
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        hookContent();
        if (recyclerView == null) {
            // No list to stand in for.
            emptyView.setVisibility(GONE);
            return;
        }
        boolean empty = true;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof BaseRecyclerAdapter) {
            empty = ((BaseRecyclerAdapter) adapter).getAdapterItemCount() == 0;
        } else if (adapter != null) {
            empty = adapter.getItemCount() == 0;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == emptyView) {
                child.setVisibility(empty ? VISIBLE : GONE);
            } else {
                child.setVisibility(empty ? GONE : VISIBLE);
            }
        }
    }

    // ---- content ----

    /** Finds the list inside this view and follows its scrolling and its adapter's data. */
    private void hookContent() {
        if (recyclerView == null) {
            recyclerView = findRecyclerView(this);
            if (recyclerView != null) {
                recyclerView.addOnScrollListener(scrollListener);
            }
        }
        RecyclerView.Adapter adapter = recyclerView == null ? null : recyclerView.getAdapter();
        if (adapter != observedAdapter) {
            if (observedAdapter != null) {
                observedAdapter.unregisterAdapterDataObserver(dataObserver);
            }
            observedAdapter = adapter;
            if (adapter != null) {
                adapter.registerAdapterDataObserver(dataObserver);
            }
        }
    }

    private static RecyclerView findRecyclerView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView found = findRecyclerView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private IFooterCallBack footer() {
        hookContent();
        RecyclerView.Adapter adapter = recyclerView == null ? null : recyclerView.getAdapter();
        if (adapter instanceof BaseRecyclerAdapter) {
            View footerView = ((BaseRecyclerAdapter) adapter).getCustomLoadMoreView();
            if (footerView instanceof IFooterCallBack) {
                return (IFooterCallBack) footerView;
            }
        }
        return null;
    }

    public interface XRefreshViewListener {
        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }
}
