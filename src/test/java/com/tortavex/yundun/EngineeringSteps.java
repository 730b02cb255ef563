package com.tortavex.yundun;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/** Test helper for the engineering jobs: the work grid, the QR camera's frame, lists and results. */
final class EngineeringSteps {
    private EngineeringSteps() {
    }

    /** Selects the work tab and taps its grid item with this label. */
    static void tapWorkItem(AppRunner app, Activity main, String label) {
        AppRunner.selectTab(main, 1);
        click(app, find(main.getWindow().getDecorView(), label));
    }

    /** The view showing this text in the tree (fails when there is none). */
    static View find(View root, String text) {
        View v = AppRunner.findByText(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + root);
        }
        return v;
    }

    /** Taps the view, or the nearest parent that listens for taps (a list row, a grid cell). */
    static void click(AppRunner app, View v) {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        app.settle();
    }

    /** The list row (a direct child of a RecyclerView) that shows this text. */
    static View row(View root, String text) {
        View v = find(root, text);
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Puts a QR code with this text in front of the stand-in camera (system property qrcode.frame). */
    static void showQrCode(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            File file = File.createTempFile("qrcode", ".png");
            file.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.setProperty("qrcode.frame", file.getPath());
        } catch (WriterException | IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result the finished screen set back to the screen that opened it, as the system does. */
    static void returnResult(AppRunner app, Activity finished) {
        Activity caller = app.current();
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        app.settle();
    }
}
