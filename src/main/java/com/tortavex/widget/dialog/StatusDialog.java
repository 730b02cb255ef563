/*
 * A status dialog showing an optional message and an icon chosen by type, with a spinning icon for
 * loading and an optional auto-dismiss after a delay. The constructors only store settings, and
 * onBindView turns them into views. show() runs the show callback once for loading dialogs and
 * schedules a timed dismissal when a delay is set. Every dismissal goes through dismiss(boolean),
 * which tells the dismiss listener whether the timer closed the dialog and then clears the
 * listener. setStatusText works only after onBindView has stored the message view.
 */
package com.tortavex.widget.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavex.yundun.ui.R;

public class StatusDialog extends BaseDialog<StatusDialog.ViewHolder> {

    /**
     * Type codes select the icon in onBindView; TYPE_TEXT and any unknown value show no icon.
     */
    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_WARN = 2;
    public static final int TYPE_INFO = 3;
    public static final int TYPE_ERROR = 4;
    public static final int TYPE_TEXT = 5;
    public static final int TYPE_LOADING = 6;
    public static final int TYPE_PROGRESS = 7;
    // Dialog inherits DialogInterface.OnShowListener/OnDismissListener, so the package's own
    // listeners are named in full.
    public com.tortavex.widget.dialog.OnShowListener mShowCallback;
    public com.tortavex.widget.dialog.OnDismissListener mDismissListener;
    private TextView mStatusView;
    private int mType;
    private String mMessage;
    /**
     * Milliseconds until the dialog dismisses itself; zero or less means it stays until dismissed.
     */
    private long mDelay;

    /**
     * A loading dialog with no delay, so it is cancelable and never closes by itself.
     */
    public StatusDialog(Context context, String msg, com.tortavex.widget.dialog.OnShowListener showCallback, com.tortavex.widget.dialog.OnDismissListener dismissListener) {
        this(context, TYPE_LOADING, msg, 0, showCallback, dismissListener);
    }

    public StatusDialog(Context context, int type, String msg, long delay, com.tortavex.widget.dialog.OnDismissListener dismissListener) {
        this(context, type, msg, delay, null, dismissListener);
    }

    public StatusDialog(Context context, int type, String msg, long delay, com.tortavex.widget.dialog.OnShowListener listener, com.tortavex.widget.dialog.OnDismissListener dismissListener) {
        super(context);
        mType = type;
        mMessage = msg;
        mDelay = delay;
        mShowCallback = listener;
        mDismissListener = dismissListener;
    }

    @Override
    public ViewHolder onCreateViewHolder() {
        View view = getLayoutInflater().inflate(R.layout.dialog_status, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindView(ViewHolder holder) {
        if (TextUtils.isEmpty(mMessage))
            holder.tvMessage.setVisibility(View.GONE);
        else {
            holder.tvMessage.setText(mMessage);
            holder.tvMessage.setVisibility(View.VISIBLE);
        }
        // Kept so that setStatusText can change the message after binding.
        mStatusView = holder.tvMessage;
        // A value of 0 stands for "no icon" and hides the image view below.
        int statusImage = 0;
        switch (mType) {
            case TYPE_SUCCESS:
                statusImage = R.drawable.dialog_success;
                break;
            case TYPE_WARN:
                statusImage = R.drawable.dialog_warn;
                break;
            case TYPE_INFO:
                statusImage = R.drawable.dialog_info;
                break;
            case TYPE_ERROR:
                statusImage = R.drawable.dialog_failed;
                break;
            case TYPE_LOADING:
                statusImage = R.drawable.dialog_loading;
                break;
            case TYPE_PROGRESS:
                statusImage = R.drawable.dialog_progress;
                break;
            // Unknown types fall through to TYPE_TEXT and leave statusImage at 0.
            default:
            case TYPE_TEXT:
                break;
        }

        if (statusImage == 0) {
            holder.ivStatus.setVisibility(View.GONE);
        } else {
            Drawable drawable = ContextCompat.getDrawable(getContext(), statusImage);
            holder.ivStatus.setImageDrawable(drawable);
        }

        if (mType == TYPE_LOADING) {
            // Turns from 0 to 359 degrees around the icon's centre, so each restart avoids
            // repeating the 360/0 frame in the one-second loop.
            RotateAnimation anim = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);// 创建旋转动画
            anim.setRepeatCount(RotateAnimation.INFINITE);//设置动画重复次数(无限循环)
            anim.setDuration(1000);//设置动画时间
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatMode(RotateAnimation.RESTART);//设置动画放映模式
            holder.ivStatus.setAnimation(anim);
        }

    }

    @Override
    public boolean getCancelable() {
        // Only a loading dialog with no delay can be cancelled. For example, TYPE_SUCCESS with a
        // 2000 ms delay returns false.
        return mType == TYPE_LOADING && mDelay <= 0;
    }

    @Override
    public double getOffset() {
        return 0;
    }

    @Override
    public void show() {
        super.show();
        // The callback is cleared after its first run, so showing the same dialog again does not
        // repeat it.
        if (mType == TYPE_LOADING && mShowCallback != null) {
            mShowCallback.show();
            mShowCallback = null;
        }
        // Handler() posts to the calling thread's Looper; the timer passes true so the listener
        // can tell an automatic close from a manual one.
        if (mDelay > 0)
            new Handler().postDelayed(() -> dismiss(true), mDelay);
    }

    @Override
    public void dismiss() {
        // Manual and system dismissals report delay=false to the listener.
        dismiss(false);
    }

    private void dismiss(boolean delay) {
        super.dismiss();
        if (mDismissListener != null)
            mDismissListener.dismiss(delay);
        // Clearing the listener means it fires at most once. If the user dismisses first, the
        // later timer call still closes the dialog but notifies nobody.
        mDismissListener = null;
    }

    public void setStatusText(String s) {
        // mStatusView is null until onBindView runs. If the message was empty, the view stays
        // GONE, so text set here is not shown.
        mStatusView.setText(s);
    }

    public class ViewHolder extends BaseDialog.ViewHolder {

        TextView tvMessage;
        ImageView ivStatus;

        public ViewHolder(View view) {
            super(view);
            tvMessage = view.findViewById(R.id.message);
            ivStatus = view.findViewById(R.id.status);
        }
    }
}
