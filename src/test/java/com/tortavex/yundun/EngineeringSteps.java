package com.tortavex.yundun;

import android.app.Activity;
import android.view.View;

import static org.robolectric.Shadows.shadowOf;

/** Test helper for the engineering jobs: the work grid, lists and results. */
final class EngineeringSteps {
    private EngineeringSteps() {
    }

    /** Selects the work tab and taps its grid item with this label. */
    static void tapWorkItem(AppRunner app, Activity main, String label) {
        AppRunner.selectTab(main, 1);
        click(app, find(main.getWindow().getDecorView(), label));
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

    /** Hands the result the finished screen set back to the screen that opened it, as the system does. */
    static void returnResult(AppRunner app, Activity finished) {
        Activity caller = app.current();
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        app.settle();
    }
}
