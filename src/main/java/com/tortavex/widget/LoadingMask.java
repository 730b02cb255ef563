/*
 * LinearLayout whose content comes entirely from the inflated layout; it holds no state or
 * behaviour of its own.
 */
package com.tortavex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tortavex.yundun.ui.R;

/**
 * A LinearLayout tied to R.layout.loading_mask. Every constructor inflates that layout into the
 * mask.
 */
public class LoadingMask extends LinearLayout {

    public LoadingMask(Context context) {
        super(context);
        // With this as the root, the inflated views are added directly as children of this
        // LinearLayout, after super has built it.
        inflate(context, R.layout.loading_mask, this);
    }

    public LoadingMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.loading_mask, this);
    }

    public LoadingMask(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.loading_mask, this);
    }

    public LoadingMask(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.loading_mask, this);
    }

}
