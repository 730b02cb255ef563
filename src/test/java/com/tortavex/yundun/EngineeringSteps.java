package com.tortavex.yundun;

import android.view.View;

/** Test helper for the engineering jobs: taps and list rows. */
final class EngineeringSteps {
    private EngineeringSteps() {
    }

    /** The view showing this text in the tree (fails when there is none). */
    static View find(View root, String text) {
        View v = AppRunner.findByText(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + root);
        }
        return v;
    }

    /** Taps the view, or the nearest parent that listens for taps (a list row, a grid cell). */
    static void click(AppRunner app, View v) {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        app.settle();
    }

    /** The list row (a direct child of a RecyclerView) that shows this text. */
    static View row(View root, String text) {
        View v = find(root, text);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
