package com.tortavex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tortavex.yundun.ui.R;

/**
 * A LinearLayout tied to R.layout.loading_mask. Only the four-argument constructor inflates that
 * layout.
 */
public class LoadingMask extends LinearLayout {

    public LoadingMask(Context context) {
        super(context);
    }

    public LoadingMask(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingMask(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LoadingMask(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, R.layout.loading_mask, null);
    }

}
