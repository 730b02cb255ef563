/*
 * Callback that TestGroupAdapter fires with the clicked row view and that group's items.
 */
package com.tortavex.yundun.base.test;

import android.view.View;

import java.util.List;

public interface OnTestGroupClickListener {

    void click(View view, List<TestItemInfo> items);
}
