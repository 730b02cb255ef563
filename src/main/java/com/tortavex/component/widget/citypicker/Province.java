package com.tortavex.component.widget.citypicker;

import java.util.List;

/**
 * Field names must match the keys in cities.json used by CityPickerView.
 */
public class Province {

	public String name;
	public List<City> sub;
	public int type;// 1: cities have a county level
}
