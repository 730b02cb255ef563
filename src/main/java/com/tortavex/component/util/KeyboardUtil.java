/*
 * Shows or hides the soft keyboard for a view through the system InputMethodManager, doing nothing
 * when the manager or the view is null.
 */
package com.tortavex.component.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 虚拟键盘工具类
 */
public class KeyboardUtil {

    /**
     * 显示输入法软键盘
     */
    public static void show(Context context, View view) {
        // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline.
        InputMethodManager imm = getInputMethodManager(context);
        if (imm != null && view != null)
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 隐藏输入法软键盘
     */
    public static void hide(Context context, View view) {
        InputMethodManager imm = getInputMethodManager(context);
        if (imm != null && view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 隐藏输入法软键盘
     */
    public static void hide(Activity activity) {
        // The focused view may be null, in which case the null check in hide leaves the keyboard
        // unchanged.
        hide(activity, activity.getCurrentFocus());
    }

    /**
     * 获取输入法管理器
     *
     * @return ...
     */
    public static InputMethodManager getInputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
