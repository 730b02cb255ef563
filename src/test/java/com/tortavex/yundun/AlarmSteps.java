package com.tortavex.yundun;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavex.component.photopicker.adapter.PhotoAdapter;
import com.tortavex.fxapi.db.DbManager;
import com.tortavex.yundun.alarm.activity.AlarmMessageActivity;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Test helper of the alarm and patrol tests: what a user sees and taps on these screens. */
final class AlarmSteps {
    static final String PATROL_USER = "13800000002";

    private AlarmSteps() {
    }

    /** Opens the alarm inbox from the work tab ("报警") and returns the list of its first tab. */
    static RecyclerView openInbox(AppRunner app, Activity main) {
        ProfileSteps.openWorkItem(app, main, "报警");
        AlarmMessageActivity inbox = app.waitForScreen(AlarmMessageActivity.class);
        return inboxList(app, inbox, 0);
    }

    /** The list of one of the inbox's tabs (0 all, 1 mine, 2 cleared). */
    static RecyclerView inboxList(AppRunner app, Activity inbox, int tab) {
        ViewPager pager = inbox.findViewById(R.id.view_pager_message);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        app.waitFor("the inbox tab " + tab, () -> page.getView() != null);
        return page.getView().findViewById(R.id.recycler_view);
    }

    /** Waits for the row showing both texts and returns it; the user scrolls the list to find it. */
    static View waitRow(AppRunner app, RecyclerView list, String name, String status) {
        int[] next = {0};
        app.waitFor(name + " " + status, () -> {
            if (row(list, name) != null && texts(row(list, name)).contains(status)) {
                return true;
            }
            int rows = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            if (rows > 0) {
                list.scrollToPosition(next[0]++ % rows);
            }
            return false;
        });
        return row(list, name);
    }

    /** Taps the toolbar's menu item with this title. */
    static void tapMenu(AppRunner app, Activity screen, String title) {
        app.waitFor("menu " + title, () -> AppRunner.findByText(screen.getWindow().getDecorView(), title) != null);
        tap(AppRunner.findByText(screen.getWindow().getDecorView(), title));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view, or the nearest parent that takes clicks. */
    static void tap(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The child of the list (a row) that shows this text, or null. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The texts of the visible views under v, separated by '|'. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /**
     * Adds a photo with the picture list's add cell and "拍摄", answered the way the device's
     * camera app answers: it writes a picture to the offered file and returns RESULT_OK.
     */
    static void takePhoto(AppRunner app, Activity screen, int pictureList) {
        AppRunner.cameraApp();
        RecyclerView pictures = screen.findViewById(pictureList);
        PhotoAdapter adapter = (PhotoAdapter) pictures.getAdapter();
        int before = adapter.getPhotoCount();
        app.waitFor("the add cell", () -> pictures.getChildCount() > before);
        pictures.getChildAt(before).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the FileProvider uri content://<authority>/external/<path> names <external storage>/<path>
        File file = new File(Environment.getExternalStorageDirectory(), output.getPath().substring("/external/".length()));
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        file.setLastModified(0);
        shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, null);
        app.waitFor("the photo", () -> adapter.getPhotoCount() == before + 1);
        // the app draws its watermark into the picture: it writes the file again
        if (file.lastModified() == 0) {
            throw new AssertionError("no watermark written");
        }
        AppRunner.newFileProviderRoots(); // its roots name this test's folders
    }

    /** Lets the app's clock run on by this many seconds (e.g. to the next location fix). */
    static void passTime(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A number from the app's database. */
    static int queryInt(String sql, String... args) {
        try (android.database.Cursor c = DbManager.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }
}
