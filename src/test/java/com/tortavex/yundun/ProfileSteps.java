package com.tortavex.yundun;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper of the admin, contacts, help and my tests: what a user sees and taps on these
 * screens, and users of their own on the stand-in server.
 */
final class ProfileSteps {
    static final String ADMIN = "13800000001";

    private ProfileSteps() {
    }

    /** A new user of the seeded centre (password 123456), for tests that change their user. */
    static String newUser(String mobile, String name, String roles) {
        String out = StandIn.console("user " + mobile + " " + name + " " + roles);
        if (!out.startsWith("user ")) {
            throw new AssertionError(out);
        }
        return out.substring(5);
    }

    /**
     * Whether a dialog with this text has been shown (timed status dialogs may have closed again
     * by the time a wait checks).
     */
    static boolean dialogShown(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (AppRunner.findByText(d.getWindow().getDecorView(), text) != null) {
                return true;
            }
        }
        return false;
    }

    /** The first column of the first row of a query on the app's database (null when none). */
    static String query(String sql, String... args) {
        try (android.database.Cursor c = com.tortavex.fxapi.db.DbManager.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * The screen comes to the front again, as when the one opened over it closes (AppRunner does
     * not pause and resume the screens below the newest).
     */
    static void returnTo(AppRunner app, Activity screen) {
        for (org.robolectric.android.controller.ActivityController<? extends Activity> c : app.activities) {
            if (c.get() == screen) {
                c.pause().resume();
            }
        }
        app.settle();
    }

    /** Taps a cell of the work tab's grid (e.g. "中心设置"). */
    static void openWorkItem(AppRunner app, Activity main, String name) {
        AppRunner.selectTab(main, 1);
        tap(shown(app, main, name));
        app.settle();
    }

    /** Waits until the screen shows this text and returns its view. */
    static View shown(AppRunner app, Activity screen, String text) {
        app.waitFor("\"" + text + "\"", () -> AppRunner.findByText(screen.getWindow().getDecorView(), text) != null);
        return AppRunner.findByText(screen.getWindow().getDecorView(), text);
    }

    /** Clicks the view, or the nearest parent that listens for clicks. */
    static void tap(View v) {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The texts of the views under v, separated by '|'. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Turns the number picker of the newest dialog to this value (as a scroll does) and taps 确定. */
    static void pickNumber(AppRunner app, int value) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker picker = find(dialog.getWindow().getDecorView(), NumberPicker.class);
        try {
            // the picker's own step when the wheel stops: sets the value and tells the listener
            java.lang.reflect.Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
            set.setAccessible(true);
            set.invoke(picker, value, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        app.clickInDialog("确定");
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
