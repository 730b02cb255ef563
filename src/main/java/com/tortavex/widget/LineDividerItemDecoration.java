/*
 * DividerItemDecoration whose divider is R.drawable.line_divider_item instead of the framework
 * default, with a way to recolour it. The constructor installs the drawable, and
 * setLineDividerColor tints that same instance, so the new colour shows on the dividers drawn
 * after the call.
 */
package com.tortavex.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;

import com.tortavex.yundun.ui.R;

public class LineDividerItemDecoration extends DividerItemDecoration {

    private Context mContext;
    private Drawable mLine;

    public LineDividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
        this.mContext = context;
        this.mLine = context.getDrawable(R.drawable.line_divider_item);
        setDrawable(mLine);
    }

    /**
     * Vertical orientation, for lists laid out top to bottom.
     */
    public LineDividerItemDecoration(Context context) {
        this(context, LinearLayoutManager.VERTICAL);
    }

    public void setLineDividerColor(@ColorRes int resId) {
        if (mLine != null) {
            // ContextCompat resolves the colour resource to ARGB; SRC mode replaces the drawable's
            // painted colour rather than blending with it.
            mLine.setColorFilter(ContextCompat.getColor(mContext, resId), PorterDuff.Mode.SRC);
        }
    }
}
