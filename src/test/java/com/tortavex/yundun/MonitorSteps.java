package com.tortavex.yundun;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import static org.robolectric.Shadows.shadowOf;

/** Test helper of the monitor area: taps as a user does, on what the screen shows. */
final class MonitorSteps {
    private MonitorSteps() {
    }

    /** Taps the view showing this text (its nearest tappable ancestor) on the screen. */
    static void tap(Activity screen, String text) {
        View v = AppRunner.findByText(screen.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on " + screen);
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Taps the view showing buttonText inside the list row that shows rowText. */
    static void tapInRow(Activity screen, String rowText, String buttonText) {
        View v = AppRunner.findByText(screen.getWindow().getDecorView(), rowText);
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        View button = v == null ? null : AppRunner.findByText(v, buttonText);
        if (button == null) {
            throw new AssertionError("no \"" + buttonText + "\" in the row of \"" + rowText + "\" on " + screen);
        }
        button.performClick();
    }

    /** From the main screen: the work tab's grid item with this title, then the screen it opens. */
    static <T extends Activity> T openWork(AppRunner app, Activity main, String item, Class<T> screen) {
        AppRunner.selectTab(main, 1);
        tap(main, item);
        return app.waitForScreen(screen);
    }

    /** From the app's start as this user: 商户管理, then the row of the monitor: its detail screen. */
    static com.tortavex.yundun.monitor.activity.ManageActivity openMonitor(AppRunner app, String mobile, String name) {
        Activity list = openWork(app, app.toMainScreen(mobile), "商户管理", com.tortavex.yundun.monitor.activity.ListActivity.class);
        app.waitFor(name, () -> shows(list, name));
        tap(list, name);
        return app.waitForScreen(com.tortavex.yundun.monitor.activity.ManageActivity.class);
    }

    /** Selects a tab of the screen's bottom bar. */
    static void selectTab(AppRunner app, Activity screen, int position) {
        ((com.tortavex.component.navigationbar.BottomNavigationBar) screen.findViewById(R.id.bottom_navigation_bar_container))
                .selectTab(position, true);
        app.settle();
    }

    /** Taps a toolbar menu item of the screen. */
    static void menu(AppRunner app, Activity screen, int id) {
        shadowOf(screen).clickMenuItem(id);
        app.settle();
    }

    /** The list (RecyclerView) with this id on the screen. */
    static RecyclerView list(Activity screen, int id) {
        return screen.findViewById(id);
    }

    static int rows(Activity screen, int id) {
        RecyclerView r = list(screen, id);
        return r == null || r.getAdapter() == null ? -1 : r.getAdapter().getItemCount();
    }

    /** Waits until the loading dialog is gone and a dialog shows this text. */
    static void waitForDialog(AppRunner app, String text) {
        app.waitFor("\"" + text + "\"", () -> AppRunner.dialogText().contains(text));
    }

    static boolean shows(Activity screen, String text) {
        return AppRunner.findByText(screen.getWindow().getDecorView(), text) != null;
    }

    /** Real time passing, as between two keystrokes of a user. */
    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
