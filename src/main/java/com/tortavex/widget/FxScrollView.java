/*
 * ScrollView that forwards each scroll position change to one optional listener. Setting a new
 * listener replaces the previous one, and null turns forwarding off.
 */
package com.tortavex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class FxScrollView extends ScrollView {
    public interface OnScrollListener {
        /**
         * 滑动时调用
         */
        public void onScroll(int x, int y, int oldx, int oldy);
    }

    private OnScrollListener mOnScrollListener;

    public FxScrollView(Context context) {
        super(context);
    }

    public FxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FxScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FxScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The parent's handling runs first. The listener then receives the new x and y followed by
        // the old x and y, in the order onScrollChanged gets them.
        if (null != mOnScrollListener) {
            mOnScrollListener.onScroll(l, t, oldl, oldt);
        }
    }
}
