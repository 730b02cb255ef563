/*
 * A single-button message dialog built on BaseDialog. The constructors store the title, message,
 * optional button text and listener, and each show() inflates the alert layout and binds those
 * values. Pressing the button dismisses the dialog and then notifies the listener. Setters take
 * effect only if called before show(), since binding reads the fields at that point.
 */
package com.tortavex.widget.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.tortavex.yundun.ui.R;

/**
 * 只有确定按钮的Dialog
 */
public class AlertDialog extends BaseDialog<AlertDialog.ViewHolder> {
    private String mTitle;
    private String mMessage;
    private String mOkText;
    /**
     * Optional callback; when null the button only dismisses the dialog.
     */
    private OnAlertListener mAlert;

    /**
     * Leaves mOkText null, so the layout's own button label is kept.
     */
    public AlertDialog(Context context, String title, String message, OnAlertListener alert) {
        super(context);
        mTitle = title;
        mMessage = message;
        mAlert = alert;
    }

    public AlertDialog(Context context, String title, String message, String okText, OnAlertListener alert) {
        super(context);
        mTitle = title;
        mMessage = message;
        mOkText = okText;
        mAlert = alert;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Stores the text instead of passing it to Dialog, so it appears only in the custom
        // layout, at the next show().
        mTitle = title.toString();
    }

    @Override
    public void setTitle(int titleId) {
        mTitle = getContext().getResources().getString(titleId);
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    public ViewHolder onCreateViewHolder() {
        View view = getLayoutInflater().inflate(R.layout.dialog_alert, null);
        return new ViewHolder(view);
    }


    @Override
    public void onBindView(ViewHolder viewHolder) {
        // Title and message are parsed as HTML, so tags such as <b> are rendered and a literal <
        // must be escaped.
        viewHolder.tvTitle.setText(Html.fromHtml(mTitle));
        viewHolder.tvMessage.setText(Html.fromHtml(mMessage));
        // Lets a message longer than the view scroll inside its TextView.
        viewHolder.tvMessage.setMovementMethod(new ScrollingMovementMethod());
        viewHolder.btnOk.setOnClickListener(view -> {
            // Dismissal runs before the callback, so the listener runs with this dialog already
            // closed.
            dismiss();
            if (mAlert != null) {
                mAlert.alert(view);
            }
        });

        // A null or empty label keeps the layout's default button text.
        if (!TextUtils.isEmpty(mOkText)) {
            viewHolder.btnOk.setText(mOkText);
        }

    }

    public class ViewHolder extends BaseDialog.ViewHolder {
        TextView btnOk;
        TextView tvTitle;
        TextView tvMessage;

        public ViewHolder(View view) {
            super(view);
            btnOk = view.findViewById(R.id.ok);
            tvTitle = view.findViewById(R.id.title);
            tvMessage = view.findViewById(R.id.message);
        }
    }
}
