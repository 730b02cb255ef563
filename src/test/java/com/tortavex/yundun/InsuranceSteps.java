package com.tortavex.yundun;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tortavex.fxapi.Global;
import com.tortavex.yundun.business.activity.InsureMainActivity;

import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/** Test helper of the insurance tests: the business user's way in, taps by text, screen results. */
final class InsuranceSteps {
    static final String MOBILE = "13800000003";
    static final String COMPANY = "1001";
    private static final Set<Activity> RETURNED = Collections.newSetFromMap(new IdentityHashMap<>());

    private InsuranceSteps() {
    }

    /** From the app's start: the business user logs in, opens the work tab and taps 保险. */
    static InsureMainActivity home(AppRunner app) {
        ProfileSteps.openWorkItem(app, app.toMainScreen(MOBILE), "保险");
        return app.waitForScreen(InsureMainActivity.class);
    }

    /** home(), then waits until the statistics have loaded (no dialog left). */
    static InsureMainActivity loadedHome(AppRunner app) {
        InsureMainActivity home = home(app);
        app.waitFor("statistics", () -> AppRunner.dialogText().isEmpty());
        return home;
    }

    /** Waits for a view showing this text on the screen and taps it. */
    static void tap(AppRunner app, Activity screen, String text) {
        ProfileSteps.tap(ProfileSteps.shown(app, screen, text));
        app.settle();
    }

    /** Waits for this text in the newest dialog and taps it. */
    static void tapInDialog(AppRunner app, String text) {
        app.waitFor("\"" + text + "\" in the dialog", () -> AppRunner.dialogText().contains(text));
        ProfileSteps.tap(AppRunner.findByText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        app.settle();
    }

    /** The OCR camera: waits until it has run and hands its picture back. */
    static void ocrCamera(AppRunner app) {
        app.waitFor("OCR camera", () -> {
            app.settle();
            return app.activities.stream().anyMatch(c -> c.get() instanceof com.tortavex.component.ocr.camera.CameraActivity);
        });
        returnResults(app);
    }

    /** The row of a list that shows this text (waits for it). */
    static View row(AppRunner app, RecyclerView list, String text) {
        View[] found = {null};
        app.waitFor("row \"" + text + "\"", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppRunner.findByText(list.getChildAt(i), text) != null) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Like the system: a screen started for a result that has finished hands its result to the
     * screen below it (the one that started it); then follows what that starts.
     */
    static void returnResults(AppRunner app) {
        java.util.List<ActivityController<? extends Activity>> stack = app.activities;
        for (int i = 0; i < stack.size(); i++) {
            Activity child = stack.get(i).get();
            if (!child.isFinishing() || !RETURNED.add(child)) continue;
            for (int j = i - 1; j >= 0; j--) {
                Activity caller = stack.get(j).get();
                if (caller.isFinishing()) continue;
                try {
                    shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
                } catch (RuntimeException e) {
                    // not started for a result
                    if (e.getMessage() == null || !e.getMessage().startsWith("No intent matches")) throw e;
                }
                break;
            }
        }
        app.settle();
    }

    /** A GET of the stand-in server's web API as the logged-in user (what the app would be told). */
    static JSONObject api(String pathAndQuery) {
        try {
            URL url = new URL("http://" + System.getProperty("standin.host", "127.0.0.1") + ":"
                    + Integer.getInteger("standin.http.port", 8031) + "/" + pathAndQuery
                    + (pathAndQuery.contains("?") ? "&" : "?") + "access_token=" + Global.userInfo.getSecret());
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            try (InputStream in = c.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A POST to a page of the stand-in server (e.g. the insurer's pay page: a user trying to pay there). */
    static String post(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().close();
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A name no other test uses. */
    static String unique(String prefix) {
        return prefix + Long.toString(System.nanoTime() % 100000);
    }

    /** The server's order record ("no insurance <id>" when it is gone). */
    static String order(String id) {
        return StandIn.console("insurance get " + id);
    }
}
