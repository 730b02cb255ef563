/*
 * Creates a placeholder fragment whose arguments carry a drawable id under "resId" and resolved
 * message text under "message". The three public factories all delegate to one private factory,
 * and onCreateView only inflates the layout.
 */
package com.tortavex.yundun.base.fragment;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortavex.yundun.base.BaseApplication;
import com.tortavex.yundun.base.R;

public class NotFoundFragment extends Fragment {

    public static NotFoundFragment newInstance() {
        return newInstance(R.drawable.not_found, R.string.not_found);
    }

    public static NotFoundFragment newInstance(@DrawableRes int resId, @StringRes int messageId) {
        return newInstance(resId, null, messageId);
    }

    /**
     * Passing -1 makes an empty text fall back to the default string rather than to a
     * caller-chosen string id.
     */
    public static NotFoundFragment newInstance(@DrawableRes int resId, String message) {
        return newInstance(resId, message, -1);
    }

    /**
     * A messageId of -1 means no string id was given. The string id is used only when message is
     * null or empty, and -1 falls back to R.string.not_found. For example, newInstance(img, "")
     * stores the default not_found text.
     */
    private static NotFoundFragment newInstance(@DrawableRes int resId, String message, @StringRes int messageId) {
        NotFoundFragment fragment = new NotFoundFragment();
        if (TextUtils.isEmpty(message)) {
            if (messageId == -1) {
                messageId = R.string.not_found;
            }
            // The fragment is not attached yet, so the text comes from the application's resources.
            message = BaseApplication.appContext.getString(messageId);

        }
        Bundle args = new Bundle();
        args.putInt("resId", resId);
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_fragment_not_found, container, false);
    }
}
