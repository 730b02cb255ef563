/*
 * Measures a RelativeLayout so its height always equals its width, whatever height the parent
 * offers.
 */
package com.tortavex.component.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareItemLayout extends RelativeLayout
{
    public SquareItemLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public SquareItemLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SquareItemLayout(Context context)
    {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // With a fallback of 0, getDefaultSize takes the spec size for EXACTLY or AT_MOST, and
        // gives 0 when the width is UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),getDefaultSize(0,heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        // Height follows width so the item stays square
        heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // Children are measured against the forced EXACTLY spec, so a 300px-wide offer gives a
        // 300x300 layout whatever the height spec said.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
