package com.tortavex.yundun;

import android.app.Activity;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

/** Test helper of the monitor area: taps as a user does, on what the screen shows. */
final class MonitorSteps {
    private MonitorSteps() {
    }

    /** The view showing this text (not an input field) in the tree, or null. */
    static View find(View v, String text) {
        if (v instanceof TextView && !(v instanceof EditText) && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing this text (its nearest tappable ancestor) on the screen. */
    static void tap(Activity screen, String text) {
        View v = find(screen.getWindow().getDecorView(), text);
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
        View v = find(screen.getWindow().getDecorView(), rowText);
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        View button = v == null ? null : find(v, buttonText);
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
        app.waitFor("the monitors", () -> rows(list, R.id.recycler_view) > 0);
        pause(150); // the search takes the first change of each 100 ms, the screen's opening included
        ((android.widget.EditText) list.findViewById(R.id.search_view)).setText(name);
        app.waitFor(name, () -> rows(list, R.id.recycler_view) == 1 && shows(list, name));
        tap(list, name);
        return app.waitForScreen(com.tortavex.yundun.monitor.activity.ManageActivity.class);
    }

    /** Selects a tab of the screen's bottom bar. */
    static void selectTab(AppRunner app, Activity screen, int position) {
        ((com.tortavex.component.navigationbar.BottomNavigationBar) screen.findViewById(R.id.bottom_navigation_bar_container))
                .selectTab(position, true);
        app.settle();
    }

    /**
     * This area's own users, in the neighbouring centre 1002, so the hosts and alarms its tests
     * create stay out of the lists other tests read (password 123456).
     */
    static final String CUSTOMER = "13900000105";
    static final String ENGINEER = "13900000104";
    static final String PATROL = "13900000102";

    static void users() {
        StandIn.console("user " + CUSTOMER + " 陈测试 5 1002");
        StandIn.console("user " + ENGINEER + " 赵测试 4 1002");
        StandIn.console("user " + PATROL + " 李测试 2 1002");
    }

    /**
     * A host of this kind (0 LionKing, 1 YunDun, 2 Konlan) installed for CUSTOMER at the stand-in
     * server, with a serial starting with snPrefix; returns {id, name}.
     */
    static String[] newMonitor(int fxType, String snPrefix) {
        users();
        String no = String.valueOf(System.nanoTime() % 900000 + 100000);
        String name = "测试商户" + no;
        String id = StandIn.console("monitor " + fxType + " " + snPrefix + no + " " + name + " " + CUSTOMER);
        if (!id.matches("\\d+")) {
            throw new AssertionError(id);
        }
        return new String[]{id, name};
    }

    /** Waits for a dialog showing this text, then for it to close by itself. */
    static void sees(AppRunner app, String text) {
        // a dialog shown at once is checked before the looper runs: the app's clock catching up
        // with the real one may close it at the first idle
        if (!AppRunner.dialogText().contains(text)) {
            waitForDialog(app, text);
        }
        app.waitFor("the dialog to close", () -> AppRunner.dialogText().isEmpty());
    }

    /** Hands the result the finished screen set back to the screen that opened it, as the system does. */
    static void returnResult(AppRunner app, Activity finished) {
        app.waitFor("the screen to finish", finished::isFinishing);
        shadowOf(app.current()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        app.settle();
    }

    /** Taps a toolbar menu item of the screen. */
    static void menu(AppRunner app, Activity screen, int id) {
        android.support.v7.widget.Toolbar bar = toolbar(screen.getWindow().getDecorView());
        if (bar != null && bar.getMenu().findItem(id) != null) {
            bar.getMenu().performIdentifierAction(id, 0); // the item itself, as a tap on it
        } else {
            shadowOf(screen).clickMenuItem(id);
        }
        app.settle();
    }

    private static android.support.v7.widget.Toolbar toolbar(View v) {
        if (v instanceof android.support.v7.widget.Toolbar) {
            return (android.support.v7.widget.Toolbar) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            android.support.v7.widget.Toolbar t = toolbar(((ViewGroup) v).getChildAt(i));
            if (t != null) {
                return t;
            }
        }
        return null;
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
        return find(screen.getWindow().getDecorView(), text) != null;
    }

    /** Taps the scan button with this QR code (null: a blank frame) before the camera; back on the screen. */
    static void scan(AppRunner app, View button, String text) {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        showQrCode(text);
        button.performClick();
        app.settle();
        Activity capture = app.activities.get(app.activities.size() - 1).get();
        if (!(capture instanceof com.tortavex.component.qrcode.CaptureActivity)) {
            throw new AssertionError("no camera screen: " + capture);
        }
        returnResult(app, capture);
    }

    /** Puts a QR code with this text in front of the stand-in camera (system property qrcode.frame). */
    static void showQrCode(String text) {
        try {
            // no text: a blank frame, nothing to decode
            com.google.zxing.common.BitMatrix m = text == null ? new com.google.zxing.common.BitMatrix(200)
                    : new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
            android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(200, 200, android.graphics.Bitmap.Config.ARGB_8888);
            for (int x = 0; x < 200; x++) {
                for (int y = 0; y < 200; y++) {
                    b.setPixel(x, y, m.get(x, y) ? android.graphics.Color.BLACK : android.graphics.Color.WHITE);
                }
            }
            java.io.File file = java.io.File.createTempFile("monitor-qr", ".png");
            file.deleteOnExit();
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            System.setProperty("qrcode.frame", file.getPath());
        } catch (com.google.zxing.WriterException | java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Taps the picture trigger, then "拍摄" in the picture dialog, answered as the device's camera
     * app does: a picture written to the offered file, RESULT_OK.
     */
    static void takePhoto(AppRunner app, Activity screen, View trigger) {
        AppRunner.cameraApp();
        trigger.performClick();
        shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOnItem(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
        // the camera app is not one of the app's screens: taken off the list AppRunner follows
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        android.net.Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        java.io.File file = new java.io.File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(640, 480, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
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
