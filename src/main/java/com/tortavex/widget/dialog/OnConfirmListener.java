/*
 * Callback pair for a confirm or cancel choice, each given the view.
 */
package com.tortavex.widget.dialog;

import android.view.View;

public interface OnConfirmListener {

    void confirm(View view);

    void cancel(View view);

}
