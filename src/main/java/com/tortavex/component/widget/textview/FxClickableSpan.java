/*
 * Clickable span that forwards clicks to a View.OnClickListener and draws its text in one fixed
 * color without underline.
 */
package com.tortavex.component.widget.textview;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击的Span
 * 去除下划线
 * 更改默认颜色
 */
public class FxClickableSpan extends ClickableSpan {

    private View.OnClickListener mClickListener;

    public FxClickableSpan(View.OnClickListener listener) {
        this.mClickListener = listener;
    }

    @Override
    public void onClick(View widget) {
        // With a null listener, clicks do nothing.
        if (mClickListener != null) {
            mClickListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Base styling is applied first so that the two overrides below take effect.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor(Color.parseColor("#1296db"));
    }

}
