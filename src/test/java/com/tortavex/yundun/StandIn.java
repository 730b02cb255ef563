package com.tortavex.yundun;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.server.StandInServer;
import standin.server.TestPayments;

/**
 * Test helper: the stand-in server (stubs/server), started once per JVM on a loopback address of
 * this machine (system property standin.host): socket port 8030 (the app's fixed port) and http
 * port 8031 (pom: surefire's system properties point the app at both).
 */
final class StandIn {
    private static final int HTTP_PORT = Integer.getInteger("standin.http.port", 8031);
    private static StandInServer server;

    private StandIn() {
    }

    static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = StandInServer.start(8030, HTTP_PORT, null);
        } catch (BindException e) {
            // already started by another Robolectric sandbox of this JVM
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Sets a user's balance on the server: the stand-ins' top-ups never pay, so only a test gives money. */
    static void setBalance(String mobile, double yuan) {
        TestPayments.balance(server, mobile, yuan);
    }

    /** The insurer's notice that the payment on its pay page (this URL) went through: only a test pays. */
    static void payPingAn(String payPageUrl) {
        TestPayments.payPingAn(server, android.net.Uri.parse(payPageUrl).getQueryParameter("paySessionId"));
    }

    /** An order paid a day ago, in the given state (TestPayments.paidOrder): only a test pays. */
    static String paidOrder(String mobile, String monitorId, String state, String company, String boss) {
        return TestPayments.paidOrder(server, mobile, monitorId, state, company, boss);
    }

    /** A new insurance coupon for a user (TestPayments.ticket): money off, given by tests alone. */
    static void ticket(String mobile, double yuan) {
        TestPayments.ticket(server, mobile, yuan);
    }

    /** Runs one line on the server's console (e.g. "notice 标题 内容") and returns its answer. */
    static String console(String line) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("standin.host", "127.0.0.1") + ":" + HTTP_PORT + "/standin/console").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(line.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                return com.alibaba.fastjson.JSON.parseObject(reply).getJSONObject("data").getString("out");
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
