/*
 * Callback reporting the item's view, position, new selected state and data.
 */
package com.tortavex.widget;

import android.view.View;

public interface OnItemSelectedListener<T> {

    void selected(View view, int position, boolean selected, T data);

}
