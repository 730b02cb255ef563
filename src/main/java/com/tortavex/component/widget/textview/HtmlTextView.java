/*
 * TextView that parses every text it is given as HTML, then adds a span across the whole parsed
 * text that draws it without underline.
 */
package com.tortavex.component.widget.textview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.Spannable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Html解析用的TextView
 */
public class HtmlTextView extends AppCompatTextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null text becomes an empty string, so fromHtml always receives a string.
        String html = text == null ? "" : text.toString();
        super.setText(Html.fromHtml(html), type);
        // The span is attached only when the stored text is Spannable, and it covers the whole
        // text, from 0 to its length.
        if (this.getText() instanceof Spannable) {
            Spannable spannable = (Spannable) this.getText();
            spannable.setSpan(new NoUnderlineSpan(),
                    0,
                    spannable.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }
}
