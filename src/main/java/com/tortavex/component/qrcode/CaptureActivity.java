/*
 * Runs a single scan for a caller that started it for a result. onCreate builds a bare
 * FrameLayout, gives it a view id that survives recreation, and puts a fresh CaptureFragment in it
 * with this activity as both of its callbacks. The fragment then reports either a camera failure,
 * which closes the screen with RESULT_CANCELED, or one decode outcome, which finishWith turns into
 * RESULT_OK plus the result bundle.
 */
package com.tortavex.component.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tortavex.core.Logger;

/**
 * Scan screen started for a result. Hosts a CaptureFragment and answers with RESULT_OK and the
 * extras CodeUtils.RESULT_TYPE (RESULT_SUCCESS with the text in RESULT_STRING, or RESULT_FAILED).
 * Without a camera it closes with RESULT_CANCELED. The views are built in code.
 */
public class CaptureActivity extends FragmentActivity implements CodeUtils.AnalyzeCallback,
        CaptureFragment.CameraInitCallBack {

    private static final String KEY_CONTAINER_ID = "capture_container_id";

    private int containerId = View.NO_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        if (savedInstanceState != null) {
            // Reusing the saved id lets the fragment that super.onCreate restored find its
            // container under the same id.
            containerId = savedInstanceState.getInt(KEY_CONTAINER_ID, View.NO_ID);
        }
        if (containerId == View.NO_ID) {
            containerId = View.generateViewId();
        }
        container.setId(containerId);
        setContentView(container);

        // A new fragment is added every time, replacing any restored one. The callbacks are set
        // through setters and are not part of the fragment's saved state.
        CaptureFragment captureFragment = new CaptureFragment();
        captureFragment.setAnalyzeCallback(this);
        captureFragment.setCameraInitCallBack(this);
        getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), captureFragment)
                .commit();
    }

    @Override
    public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
        Bundle bundle = new Bundle();
        bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS);
        bundle.putString(CodeUtils.RESULT_STRING, result);
        finishWith(bundle);
    }

    @Override
    public void onAnalyzeFailed() {
        Bundle bundle = new Bundle();
        bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED);
        // An empty string rather than a missing extra, so a caller reading RESULT_STRING gets a
        // non-null value on failure too.
        bundle.putString(CodeUtils.RESULT_STRING, "");
        finishWith(bundle);
    }

    @Override
    public void callBack(Exception e) {
        // A null exception means the camera opened, so nothing is done then.
        if (e != null) {
            Logger.e(e);
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, containerId);
    }

    private void finishWith(Bundle bundle) {
        Intent data = new Intent();
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }
}
