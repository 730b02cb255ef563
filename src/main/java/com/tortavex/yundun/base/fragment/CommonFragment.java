/*
 * Base for screens whose layout, view setup, start data and toolbar mode come from overridable
 * methods. onCreate passes the argument bundle to initData, and onCreateView inflates the layout
 * id from bindLayout. onViewCreated runs initView and then sets up the host activity's toolbar
 * from displayToolbar, displayBack and getTitle.
 */
package com.tortavex.yundun.base.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavex.yundun.base.R;
import com.tortavex.yundun.base.activity.BaseActivity;

public abstract class CommonFragment extends BaseFragment {

    public boolean displayToolbar() {
        return true;
    }

    public boolean displayBack() {
        return true;
    }

    public String getTitle() {
        return "";
    }

    public abstract int bindLayout();

    public abstract void initView(View rootView, Bundle savedInstanceState);

    public abstract void initData(Bundle bundle);

    @Override
    @Deprecated
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindLayout is called twice here. A value of zero or less means no layout, and a TextView
        // with a notice string is shown instead.
        if (bindLayout() > 0) {
            return inflater.inflate(bindLayout(), container, false);
        }
        TextView textView = new TextView(mActivity);
        textView.setText(R.string.base_fragment_common_no_layout);
        return textView;
    }

    /**
     * 当视图创建成功时触发
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
        // There are three outcomes: a toolbar with a back button, a toolbar without one, or a
        // hidden toolbar. These run after initView, so a subclass's initView sees the toolbar as
        // it was before this step.
        if (displayToolbar()) {
            if (displayBack()) {
                mActivity.setToolbarWithBack(getTitle());
            } else {
                mActivity.setToolbar(getTitle());
            }
        } else {
            mActivity.mToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * 当Fragment创建时触发
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receives getArguments(), which is null when no arguments were set, so initData must
        // accept null.
        initData(getArguments());
        mActivity = (BaseActivity) getActivity();
    }
}
