/*
 * Drives the profile tab and the screens reached from it, then checks each outcome in the app's
 * Global.userInfo, in the local database, and on the server through StandIn.console or the avatar
 * URL. Each test starts StandIn and a fresh AppRunner. tearDown clears the baidu.location property
 * that clockOnAndOff sets and closes the runner. Screens that the app starts for a result, the
 * camera and uCrop, are taken with started so the test answers them itself through receiveResult.
 * picture writes the image files that those screens would have produced.
 */
package com.tortavex.yundun;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortavex.component.preference.SharedPreferencesManager;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.db.ContactsDB;
import com.tortavex.fxapi.db.DbManager;
import com.tortavex.fxapi.db.UserDB;
import com.tortavex.yundun.base.activity.MainActivity;
import com.tortavex.yundun.business.activity.IotcardActivity;
import com.tortavex.yundun.business.activity.IotcardRechargeDetailActivity;
import com.tortavex.yundun.business.activity.IotcardRechargeSelfActivity;
import com.tortavex.yundun.login.activity.LoginActivity;
import com.tortavex.yundun.my.activity.AttendanceActivity;
import com.tortavex.yundun.my.activity.AvatarActivity;
import com.tortavex.yundun.my.activity.MyActivity;
import com.tortavex.yundun.my.activity.MyNameActivity;
import com.tortavex.yundun.my.activity.PasswordActivity;
import com.tortavex.yundun.my.activity.RechargeActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import static com.tortavex.yundun.ProfileSteps.shown;
import static com.tortavex.yundun.ProfileSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile tab, avatar, rename, password, clear cache, switch account,
 * clock on/off, top-up. Tests that change their user make one of their own.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTest {
    private AppRunner app;

    @Before
    public void setUp() {
        StandIn.start();
        app = new AppRunner().grantPermissions();
    }

    @After
    public void tearDown() {
        // clockOnAndOff sets this property; it is cleared here, even when that test fails, so
        // later tests start without a location.
        System.clearProperty("baidu.location");
        app.close();
    }

    /**
     * Logs in as the given mobile and selects tab index 3, the profile tab, and returns the main
     * screen.
     */
    private MainActivity myTab(String mobile) {
        MainActivity main = app.toMainScreen(mobile);
        AppRunner.selectTab(main, 3);
        return main;
    }

    /** Name and masked mobile; a row whose screen the app lacks opens nothing. */
    @Test
    public void profileTabShowsTheUser() {
        MainActivity main = myTab("13800000003");
        assertEquals("张业务", ((TextView) main.findViewById(R.id.tvName)).getText().toString());
        // The mobile is masked down to its first three and last two digits.
        assertEquals("138******03", ((TextView) main.findViewById(R.id.tvMobile)).getText().toString());
        main.findViewById(R.id.my_setting).performClick();
        // app.settle still gives back main, so the click on my_setting started no screen.
        assertSame(main, app.settle());
    }

    /** A photo cropped to a square is uploaded and becomes the avatar on the server. */
    @Test
    public void newAvatarIsCroppedAndUploaded() throws IOException {
        ProfileSteps.newUser("13900000711", "周头像", "2");
        MainActivity main = myTab("13900000711");
        AppRunner.cameraApp();

        main.findViewById(R.id.ivAvatar).performClick();
        AvatarActivity avatar = app.waitForScreen(AvatarActivity.class);
        avatar.findViewById(R.id.btn_camera).performClick();
        // the camera app writes the photo to the offered file
        ShadowActivity.IntentForResult shot = started(avatar);
        Uri photo = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri's path starts with "/external/"; stripping that prefix gives the file's
        // path relative to external storage. For example, "/external/a/b.jpg" becomes the file
        // "a/b.jpg" under that directory.
        picture(new File(Environment.getExternalStorageDirectory(), photo.getPath().substring("/external/".length())));
        // The camera answers with RESULT_OK and no data, because the photo is already in the
        // offered file.
        shadowOf(avatar).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // uCrop's screen writes the square to the output it was given and answers with it
        ShadowActivity.IntentForResult crop = started(avatar);
        assertEquals("com.yalantis.ucrop.UCropActivity", crop.intent.getComponent().getClassName());
        Uri square = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        picture(new File(square.getPath()));
        // uCrop answers with the output Uri in its result intent, as a real crop would.
        shadowOf(avatar).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, square));
        // The avatar screen finishes on the crop's answer. Its result is then passed to main by
        // hand, because the test took over the screens that were started for results.
        assertTrue(avatar.isFinishing());
        shadowOf(main).receiveResult(avatar.getIntent(), shadowOf(avatar).getResultCode(), shadowOf(avatar).getResultIntent());

        // The expected URL ends with the cropped file's name, so the upload must have been stored
        // under that name as its key.
        String url = "http://img.cdn.example/avatar/" + square.getLastPathSegment();
        // both rows are written on the io pool, in no fixed order
        app.waitFor("the server's answer", () -> url.equals(ContactsDB.getContactsInfoByMobile("13900000711").getAvatar())
                && url.equals(ProfileSteps.query("select avatar from User")));
        assertEquals(url, Global.userInfo.getAvatar());
        // the picture is in the Qiniu stand-in's store under that key, served at the avatar's URL
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            // Fetching the URL and comparing byte counts with the local square shows the uploaded
            // file is the one that was cropped.
            assertEquals(new File(square.getPath()).length(), in.readAllBytes().length);
        }
    }

    /** The header opens my info; an empty name is refused; a new one is saved on the server. */
    @Test
    public void userRenamesHimself() {
        ProfileSteps.newUser("13900000721", "吴改名", "2");
        MainActivity main = myTab("13900000721");
        main.findViewById(R.id.linear_to_my).performClick();
        MyActivity my = app.waitForScreen(MyActivity.class);
        tap(my.findViewById(R.id.tv_name));
        MyNameActivity rename = app.waitForScreen(MyNameActivity.class);
        EditText name = rename.findViewById(R.id.edit_text_name);
        // A name of only spaces is refused just like an empty one.
        name.setText("  ");
        rename.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppRunner.dialogText().contains("名称不能为空"));
        name.setText("吴新名");
        rename.findViewById(R.id.btn_submit).performClick();
        // The rename screen finishing is the sign that the server accepted the new name.
        app.waitFor("renamed", rename::isFinishing);
        assertEquals("吴新名", Global.userInfo.getName());
        assertEquals("吴新名", ContactsDB.getContactsInfoByMobile("13900000721").getName());
    }

    /** The form's checks, then the server takes the new password and the app logs in again. */
    @Test
    public void passwordIsChanged() {
        ProfileSteps.newUser("13900000731", "郑改密", "2");
        MainActivity main = myTab("13900000731");
        main.findViewById(R.id.my_password).performClick();
        PasswordActivity change = app.waitForScreen(PasswordActivity.class);
        EditText old = change.findViewById(R.id.edt_changepass_oldpwd);
        EditText pwd = change.findViewById(R.id.edt_changepass_newpwd);
        EditText again = change.findViewById(R.id.edt_changepass_pwdagain);
        Button save = change.findViewById(R.id.btn_changepass_save);
        // Submitting the empty form trips the first check, which is the old password; the checks
        // after it are password length and then the match between the two new entries.
        save.performClick();
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        old.setText("123456");
        // Five characters is one below the minimum length of 6.
        pwd.setText("12345");
        save.performClick();
        assertEquals("密码长度为6到16位", ShadowToast.getTextOfLatestToast());
        pwd.setText("654321");
        again.setText("654322");
        save.performClick();
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        again.setText("654321");
        save.performClick();
        // A successful change leads to the login screen.
        LoginActivity login = app.waitForScreen(LoginActivity.class);

        // The login flag is reset so that the wait below can pass only through a fresh login with
        // the new password.
        Global.userInfo.setLogin(0);
        app.logIn(login, "13900000731", "654321");
        app.waitFor("login with the new password", () -> Global.userInfo.getLogin() == 1);
    }

    /** 清除缓存 removes what is over 7 days old (handled repair orders, system messages) and all crash logs. */
    @Test
    public void cacheKeepsTheLastSevenDays() {
        MainActivity main = myTab("13800000003");
        long now = System.currentTimeMillis();
        // 8 days before now is past the 7-day cut-off, and 6 days is inside it; one day is
        // 86,400,000 ms.
        long old = now - 8L * 24 * 3600 * 1000;
        long recent = now - 6L * 24 * 3600 * 1000;
        for (long t : new long[]{old, recent}) {
            // FeedBacks stores reporttime as formatted text, while SystemMessage below stores time
            // as epoch milliseconds.
            String day = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(t));
            // The "c" and "t" prefixes let the count queries see only the rows this test inserts.
            DbManager.execSQL("insert into FeedBacks(id,mid,reporttime,handlestate) values(?,?,?,?)", "c" + t, "2002", day, 2);
            DbManager.execSQL("insert into SystemMessage(title,content,time,img,link) values(?,?,?,?,?)", "t" + t, "", t, "", "");
        }
        // The Crash row's date does not matter, because every crash log is cleared.
        DbManager.execSQL("insert into Crash(time,level,message) values(?,?,?)", "2024-05-01 00:00:00", "E", "boom");
        // the writes run on the io pool, in no fixed order: wait for each of them
        String feedbacks = "select count(*) from FeedBacks where id like 'c%'";
        String messages = "select count(*) from SystemMessage where title like 't%'";
        app.waitFor("the rows", () -> AppRunner.count("Crash") == 1
                && "2".equals(ProfileSteps.query(feedbacks)) && "2".equals(ProfileSteps.query(messages)));

        main.findViewById(R.id.my_cache).performClick();
        // The success dialog shows at once, but the deletes run later, hence the wait.
        assertTrue(AppRunner.dialogText().contains("清理成功"));
        app.waitFor("the cache cleared", () -> AppRunner.count("Crash") == 0
                && "1".equals(ProfileSteps.query(feedbacks)) && "1".equals(ProfileSteps.query(messages)));
        // The row that survives is the 6-day-old one.
        assertEquals("c" + recent, ProfileSteps.query("select id from FeedBacks where id like 'c%'"));
        assertEquals("t" + recent, ProfileSteps.query("select title from SystemMessage where title like 't%'"));
    }

    /** 切换账户 (confirmed) wipes the account and its settings and returns to the login. */
    @Test
    public void switchAccountClearsEverything() {
        MainActivity main = myTab("13800000003");
        main.findViewById(R.id.btn_quit).performClick();
        app.clickInDialog("确定");
        app.waitForScreen(LoginActivity.class);
        app.waitFor("the account deleted", () -> UserDB.getAccount() == null);
        // The preference is back at "default" after the switch.
        assertEquals("default", SharedPreferencesManager.getString("ddt_v2"));
        // The console's session list no longer names this mobile.
        app.waitFor("logged out on the server", () -> !StandIn.console("sessions").contains("13800000003"));
    }

    /** No location yet shows 定位中...; with one, clock on, then off (confirmed), on the server. */
    @Test
    public void clockOnAndOff() {
        ProfileSteps.newUser("13900000761", "孙打卡", "2");
        MainActivity main = app.toMainScreen("13900000761");
        ProfileSteps.openWorkItem(app, main, "考勤");
        AttendanceActivity attendance = app.waitForScreen(AttendanceActivity.class);
        Button button = attendance.findViewById(R.id.btnAttendance);
        button.performClick();
        // With no location set yet, the button only shows the 定位中... dialog.
        assertTrue(AppRunner.dialogText().contains("定位中..."));

        // The value is a latitude, a longitude and address parts separated by "|". The label below
        // joins the parts from city to house number and leaves out the province, giving
        // "杭州市上城区湖滨路1号".
        System.setProperty("baidu.location", "30.2741,120.1552,浙江省|杭州市|上城区|湖滨路|1号");
        TextView where = attendance.findViewById(R.id.tvLocation);
        app.waitFor("the address", () -> where.getText().toString().equals("杭州市上城区湖滨路1号"));
        button.performClick();
        // Clocking on sets work to 1 and turns the button into 下班打卡.
        app.waitFor("on duty", () -> Global.userInfo.getWork() == 1 && "下班打卡".contentEquals(button.getText()));

        button.performClick();
        app.clickInDialog("确定");
        // Clocking off also sets receiveEvent to 0 and turns the button back into 上班打卡.
        app.waitFor("off duty", () -> Global.userInfo.getWork() == 0 && Global.userInfo.getReceiveEvent() == 0
                && "上班打卡".contentEquals(button.getText()));
    }

    /** A short balance leads to the top-up; its amount checks; Alipay leaves it unpaid. */
    @Test
    public void topUpStaysUnpaid() {
        MainActivity main = app.toMainScreen("13800000005");
        ProfileSteps.openWorkItem(app, main, "物联卡");
        tap(shown(app, app.waitForScreen(IotcardActivity.class), "手动充值"));
        IotcardRechargeSelfActivity self = app.waitForScreen(IotcardRechargeSelfActivity.class);
        ((EditText) self.findViewById(R.id.et_iotcards)).setText("14400000003");
        self.findViewById(R.id.btnCheck).performClick();
        // The card counts as checked once the 正在检查 dialog has gone and the list holds exactly one
        // card.
        app.waitFor("the card checked", () -> !AppRunner.dialogText().contains("正在检查")
                && ((android.support.v7.widget.RecyclerView) self.findViewById(R.id.rv_iotcards)).getAdapter().getItemCount() == 1);
        self.findViewById(R.id.btnSubmit).performClick();
        IotcardRechargeDetailActivity pay = app.waitForScreen(IotcardRechargeDetailActivity.class);
        // 余额支付 is chosen so that payment goes against the balance, which here is too low.
        tap(shown(app, pay, "余额支付"));
        pay.findViewById(R.id.btnPay).performClick();
        app.waitFor("the balance is short", () -> AppRunner.dialogText().contains("余额不足，请先充值！"));
        // Confirming the shortfall dialog leads to RechargeActivity.
        app.clickInDialog("确定");
        RechargeActivity recharge = app.waitForScreen(RechargeActivity.class);

        EditText amount = recharge.findViewById(R.id.etAmount);
        recharge.findViewById(R.id.btnRecharge).performClick();
        // An empty amount is refused locally before any request is made.
        assertTrue(AppRunner.dialogText().contains("请输入充值金额"));
        amount.setText("0.001");
        recharge.findViewById(R.id.btnRecharge).performClick();
        // 0.001 is below the minimum of 0.01.
        assertTrue(AppRunner.dialogText().contains("最小充值金额：0.01元"));
        amount.setText("50");
        recharge.findViewById(R.id.btnRecharge).performClick();
        app.waitFor("Alipay's answer", () -> ProfileSteps.dialogShown("取消支付"));
        String topUps = StandIn.console("recharges 13800000005");
        // The console's output is the failure message, and it must list a 50.0 top-up that is
        // still unpaid.
        assertTrue(topUps, topUps.contains(" 50.0 unpaid"));
    }

    // ------------------------------------------------------------------ steps

    /** The activity the screen started for a result, taken so that AppRunner does not follow it. */
    private ShadowActivity.IntentForResult started(Activity screen) {
        // Waits until the screen has queued a start for a result.
        app.waitFor("a screen for a result", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        // Takes the same start off the plain started-activities list, which per the doc comment
        // keeps AppRunner from following it; the entry started for a result is then returned.
        shadowOf(screen).getNextStartedActivity();
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /**
     * Writes a 480x480 JPEG at quality 90 to the file, creating its parent directories first
     * because the offered paths may not exist yet.
     */
    private static void picture(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
