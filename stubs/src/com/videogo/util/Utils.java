// Stand-in for the EZVIZ open SDK: its small UI helpers.
package com.videogo.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts are short; dip2px rounds to the nearest pixel, so 10 at density 1.5 gives 15.
 */
public class Utils {

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, int resId, int errorCode) {
        showToast(context, context.getString(resId) + " (" + errorCode + ")");
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static int dip2px(Context context, float dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5f);
    }
}
