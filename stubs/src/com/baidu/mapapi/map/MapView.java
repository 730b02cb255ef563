// Stand-in for the Baidu map SDK: the map view. No tiles: it draws a plain placeholder (light
// background, grid, outline), keeps a BaiduMap, shows the info window's view as its child, and
// turns touches into map clicks, double/long clicks, marker clicks and drags.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class MapView extends ViewGroup {

    private static final int GRID_STEP = 64;

    private final BaiduMap baiduMap;
    private final Paint paint = new Paint();
    private GestureDetector gestureDetector;
    private boolean showZoomControls = true;
    private boolean loadedPending;
    private boolean renderPending;

    private final Runnable loadedRunnable = () -> {
        boolean loaded = loadedPending;
        boolean rendered = renderPending;
        loadedPending = false;
        renderPending = false;
        getMap().fireLoaded(loaded, rendered);
    };

    public MapView(Context context) {
        super(context);
        baiduMap = new BaiduMap(this);
        init(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baiduMap = new BaiduMap(this);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        setClickable(true);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                baiduMap.tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                baiduMap.doubleTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                baiduMap.longPress(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                baiduMap.drag(distanceX, distanceY);
                return true;
            }
        });
    }

    public BaiduMap getMap() {
        return baiduMap;
    }

    public void showZoomControls(boolean show) {
        // The flag is only stored and nothing here reads it, so no zoom buttons ever appear,
        // whereas the Baidu MapView shows or hides its zoom controls.
        showZoomControls = show;
    }

    /**
     * Empty in this stub; in the Baidu SDK this call resumes map rendering.
     */
    public void onResume() {
    }

    /**
     * Empty in this stub; in the Baidu SDK this call pauses map rendering.
     */
    public void onPause() {
    }

    public void onDestroy() {
        removeCallbacks(loadedRunnable);
        baiduMap.clearOverlays();
    }

    /** Loaded/render callbacks fire once the view has been laid out, posted to the view. */
    void scheduleLoaded(boolean loaded, boolean rendered) {
        loadedPending |= loaded;
        renderPending |= rendered;
        if (isLaidOut()) {
            removeCallbacks(loadedRunnable);
            post(loadedRunnable);
        }
    }

    void infoWindowChanged(InfoWindow old, InfoWindow window) {
        if (old != null && old.view.getParent() == this) {
            removeView(old.view);
        }
        if (window != null && window.view != null) {
            if (window.view.getParent() instanceof ViewGroup) {
                ((ViewGroup) window.view.getParent()).removeView(window.view);
            }
            addView(window.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(unspecified, unspecified);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        InfoWindow window = baiduMap.getInfoWindow();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (window != null && child == window.view) {
                // The window stands centred above its point, its bottom yOffset pixels from it.
                float[] p = baiduMap.toScreen(window.position);
                int left = Math.round(p[0] - w / 2f);
                int bottom = Math.round(p[1] + window.yOffset);
                child.layout(left, bottom - h, left + w, bottom);
            } else {
                child.layout(0, 0, w, h);
            }
        }
        if (loadedPending || renderPending) {
            removeCallbacks(loadedRunnable);
            post(loadedRunnable);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        boolean satellite = baiduMap.getMapType() == BaiduMap.MAP_TYPE_SATELLITE;
        canvas.drawColor(satellite ? Color.rgb(0xD8, 0xE0, 0xD0) : Color.rgb(0xF5, 0xF3, 0xEF));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        for (int x = GRID_STEP; x < w; x += GRID_STEP) {
            canvas.drawLine(x, 0, x, h, paint);
        }
        for (int y = GRID_STEP; y < h; y += GRID_STEP) {
            canvas.drawLine(0, y, w, y, paint);
        }
        paint.setColor(Color.rgb(0xBB, 0xBB, 0xBB));
        canvas.drawRect(0.5f, 0.5f, w - 0.5f, h - 0.5f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        baiduMap.touch(event);
        return true;
    }

    /** A click without coordinates is a tap on the centre of the map. */
    @Override
    public boolean performClick() {
        super.performClick();
        baiduMap.tap(getWidth() / 2f, getHeight() / 2f);
        return true;
    }
}
