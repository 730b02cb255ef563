package com.tortavex.yundun;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs the app the way the system would under Robolectric. It grants the permissions
 * a user grants on the splash screen, starts the launcher activity, and then follows every
 * activity and service the app starts, until the screen settles.
 */
final class AppRunner {
    final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    final List<Service> services = new ArrayList<>();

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
                try {
                    Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
                    services.add(Robolectric.buildService(cls, service).create().startCommand(0, 1).get());
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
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
}
