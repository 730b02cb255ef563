package com.tortavex.component.qrcode;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Embeddable scan view. The camera is a stand-in: its frame is the picture named by the Java
 * system property "qrcode.frame" (a file path). When the fragment resumes, the camera "opens"
 * (CameraInitCallBack gets null, or an exception "no camera" when the property is unset) and one
 * frame is decoded; each restartPreviewAndDecode decodes the next frame one frame interval later.
 * Results go to the AnalyzeCallback on the main thread.
 */
public class CaptureFragment extends Fragment {

    /**
     * System property holding the path of the picture in front of the stand-in camera.
     */
    public static final String FRAME_PROPERTY = "qrcode.frame";
    /**
     * Delay before the next frame is decoded after a restart.
     */
    private static final long FRAME_INTERVAL_MS = 1000L;

    private CodeUtils.AnalyzeCallback analyzeCallback;
    private CameraInitCallBack callBack;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean cameraOpen = false;
    private final Runnable decodeFrame = this::decodeFrame;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    public void setCameraInitCallBack(CameraInitCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(new QCSurfaceView(inflater.getContext()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int size = ZxingLibrary.frameSize();
        if (size > 0) {
            // The square the code should be held in.
            View frame = new View(inflater.getContext());
            GradientDrawable border = new GradientDrawable();
            border.setStroke(4, Color.GREEN);
            frame.setBackground(border);
            root.addView(frame, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
        if (cameraOpen) handler.post(decodeFrame);
    }

    @Override
    public void onPause() {
        super.onPause();
        cameraOpen = false;
        handler.removeCallbacks(decodeFrame);
    }

    private void openCamera() {
        if (TextUtils.isEmpty(System.getProperty(FRAME_PROPERTY))) {
            cameraOpen = false;
            if (callBack != null) callBack.callBack(new Exception("no camera"));
        } else {
            cameraOpen = true;
            if (callBack != null) callBack.callBack(null);
        }
    }

    /**
     * Decodes the next camera frame (after one frame interval). Does nothing while the camera is
     * closed.
     */
    public void restartPreviewAndDecode() {
        if (!cameraOpen) return;
        handler.removeCallbacks(decodeFrame);
        handler.postDelayed(decodeFrame, FRAME_INTERVAL_MS);
    }

    private void decodeFrame() {
        if (!cameraOpen) return;
        CodeUtils.analyzeBitmap(System.getProperty(FRAME_PROPERTY), analyzeCallback);
    }

    public interface CameraInitCallBack {
        /**
         * null when the camera opened, otherwise the reason it did not.
         */
        void callBack(Exception e);
    }
}
