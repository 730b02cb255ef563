/*
 * Checks that a change made from another client reaches a stored account at its next start. After
 * the first login, the test waits until business scopes are stored. A raw socket client then
 * speaks the app's framing to log in as another user and add a contact. After restart and launch,
 * the main screen must come up with no LoginActivity among the screens, and the contact must be
 * synced into ContactsDB. read drains the socket until a frame with the wanted code arrives.
 */
package com.tortavex.yundun;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.fxapi.db.ContactsDB;
import com.tortavex.yundun.base.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;

import standin.server.Frame;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** After login the app syncs the server's changes (300083) and fetches the business scopes; stored account. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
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
    public void nextLoginAppliesChangesMadeElsewhere() throws Exception {
        app.toMainScreen("13800000001");
        // Waiting for stored business scopes means the first login's fetches are done before the
        // other client changes anything.
        app.waitFor("business scopes", () -> AppRunner.count("BusinessScope") > 0);

        // a colleague adds a contact from another phone
        addContactAsColleague("赵同步", "13800000077");

        // The splash with the stored account goes straight to the main screen
        app.restart();
        app.launch();
        app.waitForScreen(MainActivity.class);
        // Every screen AppRunner started is checked, so a login screen that opened and closed
        // again would still fail.
        for (org.robolectric.android.controller.ActivityController<? extends android.app.Activity> c : app.activities) {
            assertFalse("no login on the way", c.get() instanceof com.tortavex.yundun.login.activity.LoginActivity);
        }
        app.waitFor("synced contact", () -> ContactsDB.getContactsInfoByMobile("13800000077") != null);
        assertNotNull(ContactsDB.getContactsInfoByMobile("13800000077").getName());
    }

    /** A second client with the app's framing: logs in as the business user and adds a contact. */
    private static void addContactAsColleague(String name, String mobile) throws Exception {
        // Uses the same host property and socket port 8030 as the app.
        try (Socket socket = new Socket(System.getProperty("standin.host", "127.0.0.1"), 8030)) {
            // With a 5-second timeout, a missing reply fails with a timeout instead of hanging the
            // test.
            socket.setSoTimeout(5000);
            OutputStream out = socket.getOutputStream();
            InputStream in = socket.getInputStream();
            Frame.Decoder decoder = new Frame.Decoder();
            out.write(Frame.encode(300097, "{\"mobile\":\"13800000003\",\"password\":\"123456\"}"));
            // The login reply's msg.uid is sent as the uid of the contact added next.
            JSONObject login = read(in, decoder, 300098);
            // The JSON is built by joining strings, so name and mobile must not contain quotes.
            out.write(Frame.encode(300031, "{\"name\":\"" + name + "\",\"mobile\":\"" + mobile
                    + "\",\"roles\":\"2\",\"remark\":\"\",\"uid\":\"" + login.getJSONObject("msg").getString("uid") + "\",\"uname\":\"张业务\"}"));
            assertTrue(read(in, decoder, 300032).getBooleanValue("result"));
        }
    }

    private static JSONObject read(InputStream in, Frame.Decoder decoder, int code) throws Exception {
        // Reads up to 64 KiB at a time and gives the decoder only the n bytes that were read.
        byte[] buf = new byte[65536];
        while (true) {
            int n = in.read(buf);
            // A closed stream before the wanted code is a test failure, not an empty result.
            if (n < 0) {
                throw new AssertionError("closed before " + code);
            }
            // Frames with other codes in the same read are skipped and not kept.
            List<Frame> frames = decoder.feed(buf, 0, n);
            for (Frame f : frames) {
                if (f.code == code) {
                    return JSONObject.parseObject(f.content);
                }
            }
        }
    }
}
