package com.tortavex.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.tortavex.yundun.ui.R;

/**
 * @ClassName FCheckBox
 */
public class FCheckBox extends AppCompatCheckBox {
    public FCheckBox(Context context) {
        super(context);
    }

    public FCheckBox(Context context, AttributeSet attrs) {
        // Inflated views use the default checkbox style attribute; the other constructors pass
        // arguments through unchanged.
        super(context, attrs);
    }

    public FCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
