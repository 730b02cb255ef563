package com.tortavex.widget;

import android.content.Context;
import android.util.TypedValue;

/**
 * 尺寸换算
 */
public class ViewUtil {

    /**
     * dp 转 px, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
        return Math.round(px);
    }

    /**
     * sp 转 px, rounded to the nearest pixel; follows the user's font scale.
     */
    public static int spToPx(Context context, float sp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
        return Math.round(px);
    }
}
