/*
 * A SurfaceView that asks for the full display size when measured. It reads that size once in init
 * from the default display and lets the parent's specs cap it.
 */
package com.tortavex.component.qrcode;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.SurfaceView;
import android.view.WindowManager;

public class QCSurfaceView extends SurfaceView {

    Point screenResolution;

    public QCSurfaceView(Context context) {
        super(context);
        init();
    }

    public QCSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QCSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        screenResolution = new Point();
        display.getSize(screenResolution);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super records a measurement first, which the screen-based one below replaces.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = screenResolution.x;
        int h = screenResolution.y;
        // resolveSize keeps EXACTLY sizes, caps at AT_MOST sizes, and uses the screen size when
        // unspecified; e.g. a 1080x1920 screen inside an AT_MOST 1080x1500 parent measures
        // 1080x1500.
        setMeasuredDimension(resolveSize(w,widthMeasureSpec),resolveSize(h,heightMeasureSpec));
    }
}
