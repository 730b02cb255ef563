/*
 * Test helper that turns a view tree into files that can be read outside the test run. capture
 * draws an already laid-out view into a bitmap of its own size, and writePng encodes that bitmap.
 * dump writes one indented line per view, and writeText saves such text. root gives an activity's
 * decor view as the usual starting point.
 */
package com.tortavex.yundun;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Test helper: dumps a view tree as text and draws a view into a PNG (the PNG needs native graphics). */
final class ScreenCapture {
    private ScreenCapture() {
    }

    static Bitmap capture(View root) {
        // Bitmap.createBitmap rejects a width or height of 0, so the view must be measured and
        // laid out first.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    static File writePng(Bitmap bitmap, File file) throws IOException {
        // The file needs a parent directory in its path. The directory is created when it is
        // missing.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // compress reports failure with false, for example when native graphics are not
            // available, and that becomes an IOException.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("PNG encoding failed");
            }
        }
        return file;
    }

    static String dump(View v) {
        StringBuilder sb = new StringBuilder();
        dump(v, 0, sb);
        return sb.toString();
    }

    /**
     * Each level adds two spaces. A TextView with id title at 0,10 of 100x20 showing Hi, two
     * levels down, becomes: four spaces, android.widget.TextView id/title [0,10 100x20] "Hi".
     */
    private static void dump(View v, int depth, StringBuilder sb) {
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(v.getClass().getName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" id/").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                sb.append(" id=0x").append(Integer.toHexString(v.getId()));
            }
        }
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v.getVisibility() != View.VISIBLE) {
            sb.append(v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        }
        // Empty text is left out, so only views that show words get a quoted part.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1, sb);
            }
        }
    }

    static File writeText(String text, File file) throws IOException {
        file.getParentFile().mkdirs();
        // UTF-8 keeps the Chinese texts of a dump intact, and an existing file is replaced.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }
}
