package com.tortavex.yundun;

import android.app.Activity;

import com.tortavex.component.preference.SharedPreferencesManager;
import com.tortavex.fxapi.db.UserDB;
import com.tortavex.yundun.base.BaseApplication;
import com.tortavex.yundun.login.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** A fresh install starts the Application, passes the splash and settles on login. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void freshInstallSettlesOnLogin() {
        // BaseApplication.onCreate ran to its end: the app context and preferences are set up.
        assertSame(RuntimeEnvironment.getApplication().getApplicationContext(), BaseApplication.appContext);
        assertEquals("default", SharedPreferencesManager.getString("ddt_v2"));
        assertNull(UserDB.getAccount());

        AppRunner app = new AppRunner().grantPermissions();
        try {
            Activity screen = app.launch();
            assertNotNull(screen);
            assertEquals(LoginActivity.class, screen.getClass());
        } finally {
            app.close();
        }
    }
}
