/*
 * Checks the app's version offer against what StandIn's console announces with its upgrade
 * command. The first test lets the check pass with no offer, announces a newer version, returns to
 * the main screen and taps 更新, catching the app's System.exit with a SecurityManager so the JVM
 * survives, then reads the installer intent and the downloaded file. The second announces a forced
 * version before login and checks the dialog offers no put-off button.
 */
package com.tortavex.yundun;

import android.content.Intent;

import com.tortavex.component.util.FileUtil;
import com.tortavex.yundun.base.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen asks the server for the newest version; a newer one is offered and installed. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private AppRunner app;

    @Before
    public void setUp() {
        StandIn.start();
        app = new AppRunner().grantPermissions();
    }

    @After
    public void tearDown() {
        // the version the other tests of this server expect: the installed one
        StandIn.console("upgrade 1");
        app.close();
    }

    /** The same version offers nothing; a newer one is downloaded from the server and installed. */
    @SuppressWarnings("removal")
    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        MainActivity main = app.toMainScreen("13800000003");
        // Nothing marks the check's answer, so the test runs the looper for 1500 ms of real time
        // before asserting no offer appeared.
        long answered = System.currentTimeMillis() + 1500;
        app.waitFor("the version check", () -> System.currentTimeMillis() > answered);
        assertFalse(ProfileSteps.dialogShown("发现新版本"));

        // Roots FileProvider cached from an earlier test's folders are forgotten before the
        // download writes into this test's folders.
        AppRunner.newFileProviderRoots();
        // The second argument is false here, where the forced test passes true; the note must
        // appear in the offer dialog.
        StandIn.console("upgrade 2 false 修复若干问题");
        ProfileSteps.returnTo(app, main);
        app.waitFor("the offer", () -> AppRunner.dialogText().contains("修复若干问题"));
        // A one-element array lets the anonymous SecurityManager record the exit status for the
        // wait below.
        int[] exit = {-1};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Left empty so every other check passes once this manager is installed.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The status is recorded, then the exception stops the exit, so the test JVM keeps
                // running.
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        ShadowActivity.IntentForResult install;
        try {
            AppRunner.findByText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "更新").performClick();
            // the installer has no component for AppRunner to follow: wait for its intent here
            app.waitFor("the installer", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
            app.waitFor("the exit", () -> exit[0] == 0);
            // The plain started-activity queue is drained first; the install intent is taken from
            // the for-result queue.
            shadowOf(main).getNextStartedActivity();
            install = shadowOf(main).getNextStartedActivityForResult();
        } finally {
            // Restored in finally, so later tests get the previous manager even when a wait times
            // out.
            System.setSecurityManager(previous);
        }
        assertEquals(Intent.ACTION_VIEW, install.intent.getAction());
        assertEquals("application/vnd.android.package-archive", install.intent.getType());
        // The downloaded file's contents must name version 2, the one just announced.
        String apk = new String(Files.readAllBytes(Paths.get(FileUtil.getUpdateFile())), StandardCharsets.UTF_8);
        assertTrue(apk, apk.startsWith("stand-in apk app-standin.apk version 2"));
        assertTrue(main.isFinishing());
    }

    /** A forced update offers no way around it. */
    @Test
    public void forcedUpdateCannotBePutOff() {
        // Announced before login, so the first check on the main screen already sees the forced
        // version.
        StandIn.console("upgrade 3 true");
        app.toMainScreen("13800000003");
        app.waitFor("the offer", () -> AppRunner.dialogText().contains("发现新版本，需要更新后才能继续使用。"));
        assertTrue(AppRunner.dialogText().contains("立即更新"));
        assertFalse(AppRunner.dialogText().contains("以后再说"));
    }
}
