package com.tortavex.yundun;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.tortavex.component.preference.SharedPreferencesManager;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.model.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs the app the way the system would under Robolectric. It grants the permissions
 * a user grants on the splash screen, starts the launcher activity, and then follows every
 * activity and service the app starts, until the screen settles.
 */
final class AppRunner {
    final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    final List<ServiceController<? extends Service>> services = new ArrayList<>();

    AppRunner grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadow = shadowOf(app);
        shadow.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        return this;
    }

    /** Starts the launcher activity and follows what it starts. */
    Activity launch() {
        activities.add(Robolectric.buildActivity(SplashActivity.class).setup());
        return settle();
    }

    /** Creates the started services and activities, idling the main looper, until none is left. */
    @SuppressWarnings("unchecked")
    Activity settle() {
        Application app = RuntimeEnvironment.getApplication();
        for (int round = 0; round < 20; round++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                startService(service);
                continue;
            }
            Intent next = nextStartedActivity();
            if (next == null) {
                break;
            }
            try {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                activities.add(Robolectric.buildActivity(cls, next).setup());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        return current();
    }

    /** Like the system: destroys the screens that have finished. */
    void destroyFinished() {
        for (ActivityController<? extends Activity> c : activities) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    /** Like the system: a running service gets onStartCommand again, otherwise it is created. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        for (ServiceController<? extends Service> c : services) {
            if (c.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                if (shadowOf(c.get()).isStoppedBySelf()) {
                    // it stopped itself: the system destroys it and creates a new one
                    services.remove(c);
                    closeService(c);
                    break;
                }
                c.withIntent(intent).startCommand(0, services.size() + 1);
                return;
            }
        }
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private Intent nextStartedActivity() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        for (ActivityController<? extends Activity> c : activities) {
            Intent i = shadowOf(c.get()).getNextStartedActivity();
            if (intent == null) {
                intent = i;
            }
        }
        return intent;
    }

    /** The newest activity that is not finishing. */
    Activity current() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (socket replies arrive on other threads). */
    void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // the app's clock moves with the real one, so its delayed tasks run as on a device
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " on " + current()
                        + (dialogText().isEmpty() ? "" : ", dialog: " + dialogText()));
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the app has followed its screens to an activity of the given class. */
    <T extends Activity> T waitForScreen(Class<T> screen) {
        waitFor(screen.getSimpleName(), () -> screen.isInstance(settle()));
        return screen.cast(current());
    }

    /** Types the account on the login screen and taps 登录, as a user does. */
    void logIn(Activity login, String mobile, String password) {
        if (login.findViewById(R.id.et_username) == null) {
            throw new AssertionError("not the login screen: " + login);
        }
        // like a user who waits for the phone to be online: the service saves the host on connect
        waitFor("connection", () -> {
            String host = SharedPreferencesManager.getString("shi");
            return !host.isEmpty() && !SharedPreferencesManager.DEFAULT_STRING.equals(host);
        });
        ((android.widget.EditText) login.findViewById(R.id.et_username)).setText(mobile);
        ((android.widget.EditText) login.findViewById(R.id.et_password)).setText(password);
        settle();
        login.findViewById(R.id.btn_login).performClick();
    }

    /**
     * From the app's start: logs in on the login screen as this user, lets the first data
     * download run and returns the main screen.
     */
    com.tortavex.yundun.base.activity.MainActivity toMainScreen(String mobile) {
        logIn(launch(), mobile, "123456");
        return waitForScreen(com.tortavex.yundun.base.activity.MainActivity.class);
    }

    /** Selects a tab of the main screen's bottom bar (0 messages, 1 work, 2 contacts, 3 my). */
    static void selectTab(Activity main, int position) {
        ((com.tortavex.component.navigationbar.BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar_container))
                .selectTab(position, true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Fires the app's AlarmManager alarm whose intent carries this "id" (8888 heartbeat, 9999 reconnect). */
    void fireAlarm(int id) {
        android.app.AlarmManager manager = (android.app.AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ALARM_SERVICE);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm[] found = {null};
        waitFor("alarm " + id, () -> {
            for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
                if (alarm.operation != null && shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", 0) == id) {
                    found[0] = alarm;
                    return true;
                }
            }
            return false;
        });
        shadowOf(manager).fireAlarm(found[0]);
        settle();
    }

    /** Clicks the view showing this text in the newest dialog. */
    void clickInDialog(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.View v = findByText(dialog.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog: " + dialogText());
        }
        v.performClick();
        settle();
    }

    static android.view.View findByText(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View found = findByText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** All texts shown in the newest dialog ("" when none is showing). */
    static String dialogText() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        collectTexts(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collectTexts(android.view.View v, StringBuilder sb) {
        if (v instanceof android.widget.TextView) {
            sb.append(((android.widget.TextView) v).getText()).append('\n');
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTexts(g.getChildAt(i), sb);
            }
        }
    }

    /** Destroys the screens and services and closes the service's socket, so tests don't share them. */
    void close() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            try {
                activities.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        for (ServiceController<? extends Service> c : services) {
            closeService(c);
        }
        endProcess();
    }

    /** Ends the app's process and starts it again with its files (database, preferences) kept. */
    void restart() {
        close();
        activities.clear();
        services.clear();
        SharedPreferencesManager.init(RuntimeEnvironment.getApplication(), "FX_SP");
    }

    /**
     * FileProvider keeps the roots of the first app it served for the whole JVM, while every test
     * gets new folders: forgets them, as a new process would.
     */
    static void newFileProviderRoots() {
        try {
            Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The device's camera app: it answers ACTION_IMAGE_CAPTURE, and the public picture folder
     * lies in external storage (FileProvider's root), as on a device.
     */
    static void cameraApp() {
        Application ctx = RuntimeEnvironment.getApplication();
        shadowOf(ctx).grantPermissions(Manifest.permission.CAMERA);
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "standin.camera";
        camera.activityInfo.name = "standin.camera.Capture";
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment
                .getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // a new process has no roots cached from an earlier test's storage
        newFileProviderRoots();
    }

    /** Rows in a table of the app's database. */
    static int count(String table) {
        try (android.database.Cursor c = com.tortavex.fxapi.db.DbManager.rawQuery("select count(*) from " + table)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static void closeService(ServiceController<? extends Service> c) {
        Service service = c.get();
        c.destroy();
        try {
            Field socket = service.getClass().getDeclaredField("mSocket");
            socket.setAccessible(true);
            com.tortavex.core.socket.AsyncSocket asyncSocket = (com.tortavex.core.socket.AsyncSocket) socket.get(service);
            asyncSocket.destroySocketChannel();
            // let the socket's threads finish their events (the disconnect) before the next test
            Field group = com.tortavex.core.socket.AsyncSocket.class.getDeclaredField("eventLoopGroup");
            group.setAccessible(true);
            ((io.netty.channel.EventLoopGroup) group.get(asyncSocket))
                    .shutdownGracefully(0, 2, java.util.concurrent.TimeUnit.SECONDS).awaitUninterruptibly();
        } catch (ReflectiveOperationException ignored) {
            // a service without a socket
        }
    }

    /**
     * Robolectric keeps static fields between the tests of one JVM, while each test starts a new
     * Application. Clears the process-wide state a real process would lose, so the next test
     * starts like a new process.
     */
    private static void endProcess() {
        Global.userInfo = new UserInfo();
        Global.lastLocation = null;
        newFileProviderRoots();
        try {
            Field prefs = SharedPreferencesManager.class.getDeclaredField("sSharedPreference");
            prefs.setAccessible(true);
            prefs.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
