/*
 * One city in the JSON tree: its name and counties.
 */
package com.tortavex.component.widget.citypicker;

import java.util.List;

public class City {

    public String name;
    public List<County> sub;
}
