/*
 * Underline span whose drawing turns underline off; HtmlTextView uses it to strip underlines from
 * parsed text.
 */
package com.tortavex.component.widget.textview;

import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;

/**
 * 无下划线Span
 */
public class NoUnderlineSpan extends UnderlineSpan {

    public NoUnderlineSpan() {
        super();
    }

    /**
     * Reads nothing from the parcel.
     */
    public NoUnderlineSpan(Parcel src) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }

}
