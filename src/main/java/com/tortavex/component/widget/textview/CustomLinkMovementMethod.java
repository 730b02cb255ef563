/*
 * Lets taps on a TextView's plain text reach its parent view. LinkMovementMethod handles link
 * touches first, and any press or release event it does not consume is passed on as a click to the
 * parent ViewGroup. A single shared instance is handed out through getInstance.
 */
package com.tortavex.component.widget.textview;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * 解决TextView的内容点击事件屏蔽父布局事件的问题：
 * 未被链接处理的按下/抬起事件交给父布局的performClick()
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static CustomLinkMovementMethod sInstance;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean result = super.onTouchEvent(widget, buffer, event);
        if (!result && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN)) {
            ViewParent parent = widget.getParent();
            if (parent instanceof ViewGroup) {
                return ((ViewGroup) parent).performClick();
            }
        }
        return result;
    }

    public static CustomLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new CustomLinkMovementMethod();
        }
        return sInstance;
    }
}
