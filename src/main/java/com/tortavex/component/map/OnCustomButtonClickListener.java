/*
 * Callback receiving the Button that was clicked.
 */
package com.tortavex.component.map;

import android.widget.Button;

public interface OnCustomButtonClickListener {

    void onClick(Button button);

}
