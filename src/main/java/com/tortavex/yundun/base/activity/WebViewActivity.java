/*
 * Shows one web page in a WebView. initView uses mUrl and mTitle, which initData reads from the
 * extras, so initData has to run first. initView sets the toolbar, turns on JavaScript and DOM
 * storage, and fits the page to the screen. It then installs two clients: one routes links and one
 * drives the progress bar and the title. Loads under http or https stay in the view. Any other
 * scheme is parsed as an intent and started outside the app. Back and destroy both pass through
 * the WebView before they reach the activity.
 */
package com.tortavex.yundun.base.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tortavex.component.widget.webview.FxWebView;
import com.tortavex.core.Logger;
import com.tortavex.fxapi.services.FxRoute;
import com.tortavex.yundun.base.R;

import java.net.URISyntaxException;

/**
 * In-app browser. Extras: "url" (page to open) and "title" (toolbar title; when empty the page's
 * own title is shown). Links with other schemes than http/https (e.g. a payment app) are handed to
 * the system; back goes through the page history first.
 */
@Route(path = FxRoute.Activity.WEB_VIEW)
public class WebViewActivity extends BaseActivity {

    private FxWebView webView;
    private ProgressBar progressBar;
    private String mUrl;
    private String mTitle;

    @Override
    protected int bindLayout() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initData(Intent intent) {
        if (intent != null) {
            mUrl = intent.getStringExtra("url");
            mTitle = intent.getStringExtra("title");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The toolbar starts empty when no title extra was given, and onReceivedTitle fills it in
        // later.
        setToolbarWithBack(TextUtils.isEmpty(mTitle) ? "" : mTitle);
        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.web_view);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the link itself. Returning true means the
                // link was handled here and the view does not navigate.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                openExternal(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides once progress reaches 100 and shows again when a later load
                // reports less.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(title)) setTitle(title);
            }
        });

        // Without a url extra nothing is loaded and the view stays blank.
        if (!TextUtils.isEmpty(mUrl)) webView.loadUrl(mUrl);
    }

    private void openExternal(String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // Adding the browsable category and clearing any component named in the URI means only
            // activities that accept browsable links can receive it.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            startActivity(intent);
        } catch (URISyntaxException | ActivityNotFoundException e) {
            // A malformed URI, or no app able to open it, is only logged, and the page stays where
            // it was.
            Logger.w(e);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
