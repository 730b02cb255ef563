/*
 * Exercises the forgot-password flow and the forced password change on first login against
 * StandIn. The forgot-password test tries a malformed mobile, then an unregistered one, then a
 * registered one. The first is refused in the app, the second by the server, and the third leads
 * to a six-digit code read back through the console. The first-login test checks that the user's
 * state is -1 while a new password is required and 0 afterwards, then logs in again with the new
 * password.
 */
package com.tortavex.yundun;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.tortavex.fxapi.Global;
import com.tortavex.yundun.login.activity.LoginActivity;
import com.tortavex.yundun.my.activity.PasswordChangeActivity;
import com.tortavex.yundun.my.activity.PasswordForgotActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Forgot password (SMS code 300002), set a new password (300009 login, 300007). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    /**
     * A new runner for every test, closed in tearDown.
     */
    private AppRunner app;

    @Before
    public void setUp() {
        StandIn.start();
        app = new AppRunner().grantPermissions();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void forgotPasswordSendsAnSmsCode() {
        Activity login = app.launch();
        login.findViewById(R.id.forgot_pwd).performClick();
        PasswordForgotActivity forgot = app.waitForScreen(PasswordForgotActivity.class);

        EditText mobile = forgot.findViewById(R.id.forgot_mobile);
        // Seven digits is refused on the device, so the dialog is there at once without waiting.
        mobile.setText("1380000");
        forgot.findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppRunner.dialogText().contains("手机号码不正确!"));

        // A well-formed but unregistered number passes the local check; the refusal comes from the
        // server, so it is waited for.
        mobile.setText("13900000099");
        forgot.findViewById(R.id.btnSubmit).performClick();
        app.waitFor("the server's reason", () -> AppRunner.dialogText().contains("该手机号未注册"));

        mobile.setText("13800000003");
        forgot.findViewById(R.id.btnSubmit).performClick();
        // The console returns the code sent to this mobile, and it must be exactly six digits.
        app.waitFor("SMS code at the phone", () -> StandIn.console("sms 13800000003").matches("\\d{6}"));
    }

    @Test
    public void firstLoginMustSetANewPassword() {
        app.logIn(app.launch(), "13800000006", "123456");
        PasswordChangeActivity change = app.waitForScreen(PasswordChangeActivity.class);
        // Logging in with the original password leaves the user in state -1, which forces the
        // change screen.
        assertEquals(-1, Global.userInfo.state);
        // The change screen is pre-filled with the mobile that just logged in.
        assertEquals("13800000006", ((TextView) change.findViewById(R.id.forgot_mobile)).getText().toString());

        ((EditText) change.findViewById(R.id.forgot_new_pwd)).setText("654321");
        ((EditText) change.findViewById(R.id.forgot_confirm_pwd)).setText("654320");
        change.findViewById(R.id.btnSubmit).performClick();
        // A mismatched confirmation is caught by a toast before anything is sent.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());

        ((EditText) change.findViewById(R.id.forgot_confirm_pwd)).setText("654321");
        change.findViewById(R.id.btnSubmit).performClick();
        LoginActivity login = app.waitForScreen(LoginActivity.class);
        assertTrue(change.isFinishing());
        // A successful change moves the user's state to 0.
        assertEquals(0, Global.userInfo.state);

        // the new password is the one the server now accepts
        Global.userInfo.setLogin(0);
        app.logIn(login, "13800000006", "654321");
        app.waitFor("login with the new password", () -> Global.userInfo.getLogin() == 1 && Global.userInfo.state == 0);
    }
}
