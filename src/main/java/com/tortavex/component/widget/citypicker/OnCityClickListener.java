/*
 * Callback receiving a tapped row's view, position and displayed text.
 */
package com.tortavex.component.widget.citypicker;

import android.view.View;

public interface OnCityClickListener {

	/**
	 * 城市点击事件
	 */
	void onClick(View view, int position, String cityName);
}
