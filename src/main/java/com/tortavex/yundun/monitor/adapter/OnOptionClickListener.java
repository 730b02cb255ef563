/*
 * Receives a tapped option cell's position, drawable resource id and option category.
 */
package com.tortavex.yundun.monitor.adapter;

import android.view.View;

public interface OnOptionClickListener {
    void onClick(View v, int position, int res, OptionType type);
}
