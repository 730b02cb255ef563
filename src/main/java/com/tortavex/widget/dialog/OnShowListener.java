/*
 * Callback with no arguments; StatusDialog runs it once when a loading dialog shows.
 */
package com.tortavex.widget.dialog;

public interface OnShowListener {
        void show();
    }
