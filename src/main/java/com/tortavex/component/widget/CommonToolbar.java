package com.tortavex.component.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tortavex.widget.FToolbar;

/**
 * The app's toolbar: an FToolbar (white centred title on the app colour), usable with
 * setSupportActionBar.
 */
public class CommonToolbar extends FToolbar {

    public CommonToolbar(Context context) {
        super(context);
    }

    public CommonToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
