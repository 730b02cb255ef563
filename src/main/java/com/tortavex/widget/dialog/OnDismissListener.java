/*
 * Dismiss callback; StatusDialog passes true when its timer dismissed it.
 */
package com.tortavex.widget.dialog;

public interface OnDismissListener {
        void dismiss(boolean delay);
    }
