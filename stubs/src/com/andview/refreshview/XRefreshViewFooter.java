// Stand-in for the XRefreshView pull-to-refresh library: the default load-more footer, a plain
// line of text that follows the footer states.
package com.andview.refreshview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.andview.refreshview.callback.IFooterCallBack;

/**
 * Only a line of text here, with no progress indicator and no click-to-load, unlike the library's
 * footer layout.
 */
public class XRefreshViewFooter extends TextView implements IFooterCallBack {

    public XRefreshViewFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        onStateReady();
    }

    @Override
    public void onStateReady() {
        setText("点击加载更多");
    }

    @Override
    public void onStateRefreshing() {
        setText("正在加载...");
    }

    @Override
    public void onStateFinish(boolean hideFooter) {
        setText("加载完成");
        if (hideFooter) {
            show(false);
        }
    }

    @Override
    public void onStateComplete() {
        setText("没有更多数据了");
    }

    @Override
    public void show(boolean show) {
        setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
