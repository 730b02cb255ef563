/*
 * Shows a PDF in a dialog-style activity, either from a local file or after downloading it from a
 * URL. onCreate reads the title, URL and file name from the intent extras. If the file already
 * exists it is rendered at once; otherwise the URL is downloaded to that same file name and then
 * rendered. DialogActivity's loading, updateLoadingMessage, showError and dismiss calls drive the
 * progress UI. The share menu item sends the file at fileName through the system share sheet, so
 * fileName is both the download target and the share source.
 */
package com.tortavex.component.pdf;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.tortavex.component.R;
import com.tortavex.component.activity.DialogActivity;
import com.tortavex.component.http.DownloadListener;
import com.tortavex.component.http.DownloadUtils;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.widget.FToolbar;
import com.github.barteksc.pdfviewer.PDFView;

import gdut.bsx.share2.FileUtil;
import gdut.bsx.share2.Share2;

import java.io.File;
import java.net.MalformedURLException;

public class PdfActivity extends DialogActivity {

    private static final String TAG = "PdfActivity";
    /**
     * Intent extra keys a caller must set before starting this activity; ARG_FILE_NAME is a file
     * path, not a display name.
     */
    public static final String ARG_TITLE = "TITLE";
    public static final String ARG_PDF_URL = "PDF_URL";
    public static final String ARG_FILE_NAME = "FILE_NAME";

    private PDFView pdfView;

    private String urlString = null;
    /**
     * Path used three ways: checked for a cached copy, passed as the download destination, and
     * shared from the menu.
     */
    private String fileName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        initToolbar();

        pdfView = findViewById(R.id.pdfView);
        Intent intent = getIntent();
        urlString = intent.getStringExtra(ARG_PDF_URL);
        fileName = intent.getStringExtra(ARG_FILE_NAME);
        String title = intent.getStringExtra(ARG_TITLE);

        if(!TextUtils.isEmpty(title)){
            getSupportActionBar().setTitle(title);
        }

        // An existing local file takes priority over the URL, so a cached PDF is never downloaded
        // again; if both extras are empty, no loading is started.
        if (!TextUtils.isEmpty(fileName) && new File(fileName).exists()) {
            loading(() -> loadPdf(fileName));
        } else if (!TextUtils.isEmpty(urlString)) {
            loading(() -> downloadPdf(urlString));
        }
    }

    private void initToolbar() {
        FToolbar toolbar = findViewById(R.id.f_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            int navigationIcon = getNavigationIcon();
            // Only a positive resource id is applied, so a subclass can return 0 to keep the
            // toolbar's own icon.
            if (navigationIcon > 0) {
                toolbar.setNavigationIcon(navigationIcon);
            }
            View.OnClickListener navigationOnClickListener = getNavigationOnClickListener();
            if (navigationOnClickListener != null) {
                toolbar.setNavigationOnClickListener(navigationOnClickListener);
            }
        }
    }

    protected int getNavigationIcon() {
        return R.drawable.arrow_left;
    }

    protected View.OnClickListener getNavigationOnClickListener() {
        return v -> finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish() so that it replaces the default close
        // transition.
        overridePendingTransition(R.anim.anim_in_from_left, R.anim.anim_out_to_right);
    }

    private void downloadPdf(String urlString) {
        try {
            DownloadUtils.downloadAndSave(urlString, new DownloadListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int progress) {
                    // Progress arrives as a whole percentage and is posted to the UI thread with
                    // runOnUiThread before the loading text is changed.
                    runOnUiThread(() -> updateLoadingMessage("加载" + progress + "%"));
                }

                @Override
                public void onComplete() {
                    // Both this callback and the subscriber below call loadPdf; this one uses
                    // fileName, the subscriber uses the path the download emits.
                    runOnUiThread(() -> loadPdf(fileName));
                }

                @Override
                public void onError(Throwable throwable) {
                    runOnUiThread(() -> showError("出错了，请重试！"));
                    Logger.e(throwable);
                }
            }, fileName).observeOn(AppSchedulers.main()).subscribe(path -> {
                loadPdf(path);
            }, throwable -> {
                showError("出错了，请重试！");
                Logger.e(throwable);
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
            showError("出错了，请重试！");
        }
    }

    private void loadPdf(String path) {
        pdfView.fromFile(new File(path))
                .defaultPage(0)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .onError(e -> {
                    Log.e(TAG, "onError: ", e);
                    runOnUiThread(() -> showError("出错了，请重试！"));
                })
                .onLoad(nbPages -> runOnUiThread(this::dismiss))
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true)
                .spacing(0)
                .load();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sharing needs fileName to point at an existing file; otherwise nothing is shared and the
        // event goes to super.
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(fileName);
            if (file.exists()) {
                new Share2.Builder(this)
                        .setContentType("*/*")
                        .setShareFileUri(FileUtil.getFileUri(this, "*/*", file))
                        .build().shareBySystem();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
