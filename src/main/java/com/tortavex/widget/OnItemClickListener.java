/*
 * Click callback receiving the view, its adapter position and the item.
 */
package com.tortavex.widget;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View view, int position, T data);
}
