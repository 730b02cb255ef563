package com.tortavex.yundun;

import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.model.Heartbeat;
import com.tortavex.fxapi.services.AsyncSocketService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Heartbeat from the AlarmManager receiver, reconnect and automatic login after a drop or on a live channel. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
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
    public void heartbeatThenReconnectLogsInAgain() throws Exception {
        app.logIn(app.launch(), "13800000004", "123456");
        app.waitFor("login", () -> Global.userInfo.getLogin() == 1);

        Heartbeat.AppLoginStatus = Heartbeat.APP_LOGIN_UNKNOWN;
        app.fireAlarm(AsyncSocketService.KEEP_LIVE_ID);
        app.waitFor("heartbeat reply", () -> Heartbeat.AppLoginStatus == Heartbeat.APP_LOGIN_ONLINE);

        // the connection drops: the service marks the user offline and schedules a reconnect
        AsyncSocketService service = (AsyncSocketService) app.services.get(0).get();
        java.lang.reflect.Field socket = AsyncSocketService.class.getDeclaredField("mSocket");
        socket.setAccessible(true);
        ((com.tortavex.core.socket.AsyncSocket) socket.get(service)).destroySocketChannel();
        app.waitFor("drop", () -> Global.userInfo.getLogin() == -1);

        app.fireAlarm(AsyncSocketService.RECONNECT_ID);
        app.waitFor("automatic login", () -> Global.userInfo.getLogin() == 1);
        assertEquals("13800000004", Global.userInfo.getMobile());

        // marked dropped while the channel stays up: the reconnect finds it live and logs in on it
        service.disconnect();
        app.fireAlarm(AsyncSocketService.RECONNECT_ID);
        app.waitFor("login on the live channel", () -> Global.userInfo.getLogin() == 1);
    }
}
