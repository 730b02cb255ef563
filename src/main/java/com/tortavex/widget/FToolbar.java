/*
 * Toolbar subclass that shows its title in its own centered TextView instead of the standard
 * title. init sets a white title color, a fixed blue background and a 56 dp minimum height. The
 * XML constructors first read the title text appearance from the Toolbar styleable, then post a
 * step that centers this toolbar in its parent. setTitle creates the TextView lazily, applying the
 * stored appearance and color, and adds it with center gravity or removes it. getTitle returns the
 * stored text.
 */
package com.tortavex.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.ActionBar;
import android.support.v7.appcompat.R;
import android.support.v7.widget.TintTypedArray;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * <b><p>公共Toolbar</p></b>
 */

public class FToolbar extends Toolbar {

    public FToolbar(Context context) {
        super(context);
        init(context);
    }

    public FToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // resolveAttribute runs before init, so the stored appearance is in place before init
        // stores white as the title color.
        resolveAttribute(context, attrs, R.attr.toolbarStyle);
        init(context);
    }

    public FToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resolveAttribute(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        //设置标题颜色
        setTitleTextColor(Color.WHITE);
        //设置背景色
        setBackgroundColor(Color.parseColor("#1296db"));

        // 56 dp converted to pixels by ViewUtil.
        setMinimumHeight(ViewUtil.dp2px(context, 56));
    }

    /**
     * 解析标题文字样式属性
     */
    private void resolveAttribute(Context context, AttributeSet attrs, int defStyleAttr) {
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.Toolbar, defStyleAttr, 0);
        int titleTextAppearance = a.getResourceId(R.styleable.Toolbar_titleTextAppearance, 0);
        // A resource id of 0 means the style gives no title appearance, so the stored one is left
        // unchanged.
        if (titleTextAppearance != 0) {
            setTitleTextAppearance(context, titleTextAppearance);
        }
        a.recycle();
        // Layout params are usually assigned only once the view is added to a parent, so centering
        // is deferred through the view's message queue.
        post(() -> setCenterGravity());
    }

    /**
     * 设置自身在父布局中的gravity为center
     */
    private void setCenterGravity() {
        // Only a Toolbar.LayoutParams carries a gravity field, so other parent params are left
        // untouched.
        if (getLayoutParams() instanceof LayoutParams) {
            ((LayoutParams) getLayoutParams()).gravity = Gravity.CENTER;
        }
    }

    @Override
    public CharSequence getTitle() {
        return mTitleText;
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null or empty title removes the TextView but keeps it for reuse; its text is still set
        // to the given value below.
        if (!TextUtils.isEmpty(title)) {
            if (mTitleTextView == null) {
                final Context context = getContext();
                mTitleTextView = new TextView(context);
                mTitleTextView.setSingleLine();
                mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
                // Zero appearance and zero color both mean unset; in practice init has already
                // stored white as the color.
                if (mTitleTextAppearance != 0) {
                    mTitleTextView.setTextAppearance(context, mTitleTextAppearance);
                }
                if (mTitleTextColor != 0) {
                    mTitleTextView.setTextColor(mTitleTextColor);
                }
            }
            // The parent check stops the same TextView from being added twice on repeated calls.
            if (mTitleTextView.getParent() != this) {
                addCenterView(mTitleTextView);
            }
        } else if (mTitleTextView != null && mTitleTextView.getParent() == this) {
            removeView(mTitleTextView);
        }

        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
        mTitleText = title;
    }

    /**
     * 居中显示的标题
     */
    private TextView mTitleTextView;
    private CharSequence mTitleText;
    private int mTitleTextAppearance;
    private int mTitleTextColor;

    /**
     * Reuses valid Toolbar params, converts foreign params, or creates wrap_content params, then
     * forces center gravity before adding.
     */
    private void addCenterView(View v) {
        final ViewGroup.LayoutParams vlp = v.getLayoutParams();
        final LayoutParams lp;
        if (vlp == null) {
            lp = generateDefaultLayoutParams();
        } else if (!checkLayoutParams(vlp)) {
            lp = generateLayoutParams(vlp);
        } else {
            lp = (LayoutParams) vlp;
        }
        lp.gravity = Gravity.CENTER;
        addView(v, lp);
    }


    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // The most specific type is tested first: Toolbar params extend ActionBar params, which
        // extend MarginLayoutParams, so gravity and margins carry over.
        return p instanceof LayoutParams
                ? new LayoutParams((LayoutParams) p)
                : p instanceof ActionBar.LayoutParams
                ? new LayoutParams((ActionBar.LayoutParams) p)
                : p instanceof MarginLayoutParams
                ? new LayoutParams((MarginLayoutParams) p)
                : new LayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Stored so a title TextView created later gets the same appearance.
     */
    @Override
    public void setTitleTextAppearance(Context context, int resId) {
        mTitleTextAppearance = resId;
        if (mTitleTextView != null) {
            mTitleTextView.setTextAppearance(context, resId);
        }
    }


    /**
     * Stored so a title TextView created later gets the same color.
     */
    @Override
    public void setTitleTextColor(int color) {
        mTitleTextColor = color;
        if (mTitleTextView != null) {
            mTitleTextView.setTextColor(color);
        }
    }

}
