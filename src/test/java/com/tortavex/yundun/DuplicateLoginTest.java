/*
 * Robolectric tests of the duplicate-login notice. setUp logs in, waits for the main screen, has
 * the StandIn console push a duplicate login for the user and waits for the dialog. One test
 * chooses to log in again and waits for a new login. The other chooses to quit, with a
 * SecurityManager that turns System.exit into an exception so the JVM keeps running.
 */
package com.tortavex.yundun;

import android.app.Activity;

import com.tortavex.fxapi.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

import static org.junit.Assert.assertTrue;

/** The server's duplicate-login push shows the dialog on the open screen; both choices. */
@RunWith(RobolectricTestRunner.class)
public class DuplicateLoginTest {
    private AppRunner app;
    private Activity screen;

    @Before
    public void setUp() {
        StandIn.start();
        app = new AppRunner().grantPermissions();
        screen = app.launch();
        app.logIn(screen, "13800000005", "123456");
        app.waitFor("login", () -> Global.userInfo.getLogin() == 1);
        screen = app.waitForScreen(com.tortavex.yundun.base.activity.MainActivity.class);
        StandIn.console("duplicate 13800000005");
        app.waitFor("duplicate-login dialog", () -> AppRunner.dialogText().contains("下线通知"));
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void loginAgainRestartsTheServiceAndLogsIn() {
        // The login state is set to 0 first, so reaching 1 proves a new login rather than the
        // earlier one.
        Global.userInfo.setLogin(0);
        app.clickInDialog("重新登录");
        app.waitFor("automatic login", () -> Global.userInfo.getLogin() == 1);
    }

    @SuppressWarnings("removal")
    @Test
    public void quitFinishesAndExits() {
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything and checkExit throws, so exit becomes a
        // SecurityException carrying the status, which must be 0.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            app.clickInDialog("退出");
            // This is reached only if the click returns without any exit call.
            throw new AssertionError("the app did not exit");
        } catch (SecurityException expected) {
            assertTrue(expected.getMessage().equals("exit 0"));
        } finally {
            // The previous manager is restored in finally, even when the assertion fails.
            System.setSecurityManager(previous);
        }
        assertTrue(screen.isFinishing());
    }
}
