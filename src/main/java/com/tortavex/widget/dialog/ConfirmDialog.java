/*
 * A two-button dialog. It is built with a title, message, button labels and one listener, and it
 * inflates the confirm layout on each show() and binds them. Either button dismisses the dialog
 * and then calls confirm or cancel on the listener. A null listener makes both buttons only close
 * it.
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
 * 带有确认和取消按钮的Dialog
 */
public class ConfirmDialog extends BaseDialog<ConfirmDialog.ViewHolder> {
    private String mTitle;
    private String mMessage;
    private String mOkText;
    private String mCancelText;
    private OnConfirmListener onConfirmListener;
    public ConfirmDialog(Context context, String title, String message, String okText, String cancelText, OnConfirmListener onConfirmListener) {
        super(context);
        this.mTitle = title;
        this.mMessage = message;
        this.mOkText = okText;
        this.mCancelText = cancelText;
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    public ViewHolder onCreateViewHolder() {
        View view = getLayoutInflater().inflate(R.layout.dialog_confirm, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindView(ViewHolder viewHolder) {
        // Unlike the message, and unlike the title in AlertDialog, this title is set as plain
        // text, so HTML tags in it appear literally.
        viewHolder.tvTitle.setText(mTitle);
        viewHolder.tvMessage.setText(Html.fromHtml(mMessage));
        // Long messages scroll inside the message view.
        viewHolder.tvMessage.setMovementMethod(new ScrollingMovementMethod());

        // In both buttons dismissal comes before the callback, so the listener runs with the
        // dialog already closed.
        viewHolder.btnOk.setOnClickListener(view -> {
            dismiss();
            if (onConfirmListener != null) {
                onConfirmListener.confirm(view);
            }
        });

        // A null or empty label keeps the layout's default text for that button.
        if (!TextUtils.isEmpty(mOkText)) {
            viewHolder.btnOk.setText(mOkText);
        }

        if (!TextUtils.isEmpty(mCancelText)) {
            viewHolder.btnCancel.setText(mCancelText);
        }

        viewHolder.btnCancel.setOnClickListener(view -> {
            dismiss();
            if (onConfirmListener != null) {
                onConfirmListener.cancel(view);
            }

        });
    }

    /**
     * Looks up the views by id, so the confirm layout must provide ok, cancel, title and message.
     */
    public class ViewHolder extends BaseDialog.ViewHolder {
        TextView btnOk;
        TextView btnCancel;
        TextView tvTitle;
        TextView tvMessage;

        public ViewHolder(View view) {
            super(view);
            btnOk = view.findViewById(R.id.ok);
            btnCancel = view.findViewById(R.id.cancel);
            tvTitle = view.findViewById(R.id.title);
            tvMessage = view.findViewById(R.id.message);
        }
    }
}
