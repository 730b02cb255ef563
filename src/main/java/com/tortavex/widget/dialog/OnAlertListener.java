/*
 * Callback with a single method, passed the view an alert came from.
 */
package com.tortavex.widget.dialog;

import android.view.View;

public interface OnAlertListener {

    void alert(View view);

}
