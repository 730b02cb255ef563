/*
 * AppCompatButton subclass whose three constructors pass their arguments straight to the parent,
 * adding no behavior of its own.
 */
package com.tortavex.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * @ClassName FButton
 */
public class FButton extends AppCompatButton {
    public FButton(Context context) {
        super(context);
    }

    public FButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
