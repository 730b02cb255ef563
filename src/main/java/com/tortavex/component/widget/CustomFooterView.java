/*
 * Load-more footer that XRefreshView drives through IFooterCallBack. Each state callback maps to
 * one setState call that picks a status text and whether the spinner shows. Only show hides or
 * reveals the whole footer.
 */
package com.tortavex.component.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andview.refreshview.callback.IFooterCallBack;

/**
 * Load-more footer of the paged lists: a small spinner, shown while loading, and a status text
 * ("加载中...", "没有更多数据了", ...) that follows the states XRefreshView reports.
 */
public class CustomFooterView extends LinearLayout implements IFooterCallBack {
    private final ProgressBar progressBar;
    private final TextView textView;

    public CustomFooterView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = dp(12);
        setPadding(0, padding, 0, padding);

        // Small indeterminate spinner in a fixed 20dp square, to the left of the text.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(dp(20), dp(20)));

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(8);
        addView(textView, textParams);

        // Sets the initial text with the spinner hidden, so the footer is never blank before the
        // first callback.
        onStateReady();
    }

    @Override
    public void onStateReady() {
        setState(false, "上拉加载更多");
    }

    @Override
    public void onStateRefreshing() {
        setState(true, "加载中...");
    }

    @Override
    public void onStateFinish(boolean hideFooter) {
        setState(false, "加载完成");
        // The footer is hidden only when XRefreshView asks for it. Once hidden it stays gone until
        // show(true) is called, because setState never changes the footer's own visibility.
        if (hideFooter) {
            show(false);
        }
    }

    @Override
    public void onStateComplete() {
        setState(false, "没有更多数据了");
    }

    @Override
    public void show(boolean show) {
        setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setState(boolean loading, String text) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        textView.setText(text);
    }

    /**
     * Converts dp to pixels for the current density and rounds, e.g. 12dp at density 2.0 gives 24
     * pixels.
     */
    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
