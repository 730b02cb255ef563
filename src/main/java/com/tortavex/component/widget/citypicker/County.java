/*
 * Leaf of the parsed region tree: just a county name.
 */
package com.tortavex.component.widget.citypicker;

public class County {
    public String name;
}
