/*
 * A single-line search EditText whose look is set entirely in code. Every constructor runs init,
 * which sets the search IME action, a default hint when none is given, a rounded background with
 * padding when the layout gives no background, and a 20dp search icon at the start. A TextWatcher
 * added there forwards the text after each change to the single listener field.
 */
package com.tortavex.component.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * Single-line search box: an EditText with a search icon and a rounded grey background (unless
 * the layout sets one). Every text change is passed, as a String, to the listener set with
 * setOnTextChangedListen.
 */
public class MySearchView extends EditText {

    /**
     * Driven by a TextWatcher, so setText calls from code are reported as well as typing.
     */
    public interface OnTextChangedListener {
        void onTextChanged(String text);
    }

    /**
     * Stays null until setOnTextChangedListen is called; setting it again replaces the previous
     * listener.
     */
    private OnTextChangedListener onTextChangedListener;

    public MySearchView(Context context) {
        super(context);
        init(null);
    }

    public MySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MySearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Runs after super, so hint and background from the layout are already applied when they are
     * checked. attrs is null for the code-only constructor.
     */
    private void init(AttributeSet attrs) {
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        if (TextUtils.isEmpty(getHint())) {
            setHint("搜索");
        }
        // When the layout tag has no android:background, or attrs is null, the default background
        // is used and its padding overwrites any padding set in the layout.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "background") == null) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#f0f0f0"));
            background.setCornerRadius(dp(4));
            setBackground(background);
            int horizontal = dp(8);
            int vertical = dp(6);
            setPadding(horizontal, vertical, horizontal, vertical);
        }
        // A null drawable leaves the view without an icon.
        Drawable icon = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_search);
        if (icon != null) {
            int size = dp(20);
            // setCompoundDrawables needs explicit bounds: 20dp square, e.g. 60px at density 3.
            icon.setBounds(0, 0, size, size);
            setCompoundDrawables(icon, null, null, null);
            setCompoundDrawablePadding(dp(4));
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onTextChangedListener != null) {
                    onTextChangedListener.onTextChanged(s.toString());
                }
            }
        });
    }

    public void setOnTextChangedListen(OnTextChangedListener listener) {
        this.onTextChangedListener = listener;
    }

    /**
     * Converts dp to pixels, rounded to the nearest int: dp(8) is 8px at density 1.0 and 12px at
     * density 1.5.
     */
    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
