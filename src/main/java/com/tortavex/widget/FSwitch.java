/*
 * Switch subclass that only chooses default style resources. Views created in code get
 * WrapSwitchStyle; two-argument inflation gets SwitchStyle with no default style attribute; the
 * longer constructors pass their arguments through.
 */
package com.tortavex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

import com.tortavex.yundun.ui.R;

/**
 * @ClassName FSwitch
 */

public class FSwitch extends Switch {

    public FSwitch(Context context) {
        // Views created in code get WrapSwitchStyle as the default style resource.
        super(context,null, 0, R.style.WrapSwitchStyle);
    }

    public FSwitch(Context context, AttributeSet attrs) {
        super(context, attrs, 0, R.style.SwitchStyle);
    }

    /**
     * When a style attribute is given here, this class adds no default style resource.
     */
    public FSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FSwitch(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
