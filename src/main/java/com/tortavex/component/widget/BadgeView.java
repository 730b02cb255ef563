package com.tortavex.component.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small rounded label (unread count, tip) drawn over the corner of another view.
 * <p>
 * setTargetView puts the badge on top of the target: when the target's parent is a FrameLayout
 * the badge is added to it, otherwise the target is wrapped in a new FrameLayout that takes its
 * place and layout params. With setHideOnNull(true) a null or empty text hides the badge.
 */
public class BadgeView extends TextView {
    private static final int DEFAULT_COLOR = Color.parseColor("#d3321b");
    private static final int DEFAULT_RADIUS_DIP = 9;

    private boolean hideOnNull;
    private int badgeColor = DEFAULT_COLOR;
    private int radiusDip = DEFAULT_RADIUS_DIP;
    private int badgeGravity = Gravity.END | Gravity.TOP;

    public BadgeView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, badgeGravity));
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setSingleLine();
        int h = dip(5);
        int v = dip(1);
        setPadding(h, v, h, v);
        applyBackground();
    }

    /**
     * Shows the badge over the target view. Calling it again moves the badge to the new target.
     * A target without a parent, or null, only detaches the badge.
     */
    public void setTargetView(View target) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof FrameLayout) {
            parent.addView(this);
            return;
        }
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);

        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (hideOnNull) {
            setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public void setHideOnNull(boolean hideOnNull) {
        this.hideOnNull = hideOnNull;
        setText(getText());
    }

    /**
     * Position of the badge inside its frame, e.g. Gravity.END | Gravity.TOP.
     */
    public void setBadgeGravity(int gravity) {
        badgeGravity = gravity;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = gravity;
            setLayoutParams(params);
        } else {
            setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        }
    }

    /**
     * Rounded background with the corner radius in dip and the given colour.
     */
    public void setBackground(int dipRadius, int badgeColor) {
        this.radiusDip = dipRadius;
        this.badgeColor = badgeColor;
        applyBackground();
    }

    /**
     * Sets the badge colour, keeping the corner radius.
     */
    @Override
    public void setHighlightColor(int color) {
        super.setHighlightColor(color);
        this.badgeColor = color;
        applyBackground();
    }

    private void applyBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dip(radiusDip));
        drawable.setColor(badgeColor);
        setBackground(drawable);
    }

    private int dip(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
