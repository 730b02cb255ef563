/*
 * Base for the custom dialogs. A subclass supplies a view holder and binds data to it, and show()
 * runs creation, binding, cancel policy and window width in that order before displaying. Creating
 * a holder installs its view as the dialog content, so every show() rebuilds and rebinds the
 * layout. The construction context is held weakly and released on a successful dismiss.
 */
package com.tortavex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tortavex.yundun.ui.R;

import java.lang.ref.WeakReference;

/**
 * 如果之后再想自定义其他的Dialog的话，继承这个类即可。
 */
public abstract class BaseDialog<T extends BaseDialog.ViewHolder> extends Dialog {
    protected WeakReference<Context> mContext;// 注意设置弱引用

    /**
     * Every subclass is themed with the simpleDialog style.
     */
    protected BaseDialog(Context context) {
        super(context, R.style.simpleDialog);
        mContext = new WeakReference<>(context);
    }

    /**
     * 布局宽度比例，范围为(0,1)
     * @return 返回一个范围在(0,1)的数
     */
    double getOffset() {
        Configuration configuration = getContext().getResources().getConfiguration();
        // Example: a landscape screen 2000 px wide gives a dialog 1200 px wide, and a portrait
        // screen 1080 px wide gives 864.
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? 0.6 : 0.8;
    }

    private void setLayoutParams() {
        // An offset outside (0,1) leaves the window width as the style sets it.
        if (getOffset() > 0 && getOffset() < 1) {
            Window dialogWindow = getWindow();
            if (dialogWindow == null || mContext == null) {
                return;
            }
            WindowManager manager = (WindowManager) mContext.get().getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            DisplayMetrics d = new DisplayMetrics();
            if (manager != null) {
                manager.getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸
            }
            // Only the width is changed; the height keeps the window's existing attribute.
            params.width = (int) (d.widthPixels * getOffset());
            dialogWindow.setAttributes(params);
        }
    }

    @Override
    public synchronized void show() {
        // Runs first so the content view is set before the window is sized and shown.
        onBindView(onCreateViewHolder());
        // Subclasses choose by overriding getCancelable; the default is false.
        setCancelable(getCancelable());
        setLayoutParams();
        super.show();
    }

    @Override
    public void dismiss() {
        // Any exception from Dialog.dismiss is swallowed, and mContext is cleared only when the
        // call returns normally.
        try {
            super.dismiss();
            mContext = null;
        } catch (Exception ignored) {
        }
    }

    public boolean getCancelable() {
        return false;
    }

    public abstract T onCreateViewHolder();

    public abstract void onBindView(T holder);

    /**
     * An inner class, so its constructor can set the enclosing dialog's content view.
     */
    public abstract class ViewHolder {
        public ViewHolder(View view) {
            setContentView(view);
        }
    }
}
