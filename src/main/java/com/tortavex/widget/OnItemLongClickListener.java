/*
 * Long-press callback receiving the view, its adapter position and the item.
 */
package com.tortavex.widget;

import android.view.View;

public interface OnItemLongClickListener<T> {
    void longClick(View view, int position, T data);
}
