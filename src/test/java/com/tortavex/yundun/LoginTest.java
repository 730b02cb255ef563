package com.tortavex.yundun;

import android.widget.Button;
import android.widget.EditText;

import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.db.UserDB;
import com.tortavex.fxapi.model.UserInfo;
import com.tortavex.yundun.login.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Log in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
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
    public void seededUserLogsIn() {
        LoginActivity login = (LoginActivity) app.launch();
        EditText mobile = login.findViewById(R.id.et_username);
        EditText password = login.findViewById(R.id.et_password);
        Button button = login.findViewById(R.id.btn_login);

        mobile.setText("13800000001");
        // settle runs between each typing step and each read of the button. The button stays
        // disabled with only the number typed and becomes enabled once the password is filled.
        app.settle();
        assertFalse("button disabled while the password is empty", button.isEnabled());
        password.setText("123456");
        app.settle();
        assertTrue(button.isEnabled());
        button.performClick();

        // the account is stored just before Global.userInfo is set, on the socket's thread
        app.waitFor("stored account", () -> UserDB.getAccount() != null && Global.userInfo.getLogin() == 1);
        // After the wait, the stored account carries the typed mobile and the login flag is 1.
        UserInfo account = UserDB.getAccount();
        assertEquals("13800000001", account.getMobile());
        assertEquals(1, Global.userInfo.getLogin());
        assertNotNull(Global.userInfo.getUid());
    }

    @Test
    public void wrongPasswordShowsServerReason() {
        LoginActivity login = (LoginActivity) app.launch();
        app.destroyFinished(); // the splash, once it has routed
        // "1380000" has only seven digits and is refused as a mobile number, so the dialog is read
        // right after logIn with no wait.
        app.logIn(login, "1380000", "123456");
        assertTrue(AppRunner.dialogText().contains("手机号不正确"));

        ((EditText) login.findViewById(R.id.et_username)).setText("13800000002");
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong-password");
        app.settle();
        login.findViewById(R.id.btn_login).performClick();

        // The wrong password is checked by the server, so its reason is awaited, and no account
        // may be stored afterwards.
        app.waitFor("the server's reason", () -> AppRunner.dialogText().contains("密码错误"));
        assertEquals(null, UserDB.getAccount());
        // settle returns the current screen, which must still be this login screen.
        assertSame("no new login screen over the reason", login, app.settle());
    }
}
