/*
 * A WebView subclass whose four constructors only pass their arguments to the matching WebView
 * constructors and add no behavior of their own, so it can be declared in layouts or built in
 * code.
 */
package com.tortavex.component.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * web view控件
 */
public class FxWebView extends WebView {

    public FxWebView(Context context) {
        super(context);
    }

    public FxWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FxWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FxWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


}
