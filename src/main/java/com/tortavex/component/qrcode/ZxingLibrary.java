package com.tortavex.component.qrcode;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * One-time set-up of the scanner: keeps the screen metrics that size the scan frame.
 */
public class ZxingLibrary {

    static int screenWidth;
    static int screenHeight;

    public static void initDisplayOpinion(Context context) {
        if (context == null) return;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Side of the square scan frame: 60% of the shorter screen side (0 before set-up).
     */
    static int frameSize() {
        return Math.min(screenWidth, screenHeight) * 3 / 5;
    }
}
