package com.tortavex.component.ocr.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.tortavex.core.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * OCR camera. The camera is a device, so this screen is a stand-in: it "takes" a plain
 * light-grey JPEG, writes it to the "outputFilePath" extra and closes at once with RESULT_OK and
 * the "contentType" extra passed back. What the picture shows is set by the Java system property
 * "ocr.camera.text" (path of a text file, one line per recognised line): it is copied next to the
 * picture as outputFilePath + ".txt", which the OCR stand-in reads. Without the property the
 * picture shows no text.
 */
public class CameraActivity extends Activity {

    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    /**
     * System property: text file describing the scene in front of the camera.
     */
    public static final String SCENE_PROPERTY = "ocr.camera.text";

    private static final int WIDTH = 428;
    private static final int HEIGHT = 270;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String outputFilePath = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        String contentType = getIntent().getStringExtra(KEY_CONTENT_TYPE);
        if (TextUtils.isEmpty(outputFilePath)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            takePicture(new File(outputFilePath));
        } catch (IOException e) {
            Logger.e(e);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent data = new Intent();
        data.putExtra(KEY_CONTENT_TYPE, contentType);
        setResult(RESULT_OK, data);
        finish();
    }

    private void takePicture(File output) throws IOException {
        File dir = output.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        try (OutputStream out = new FileOutputStream(output)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            bitmap.recycle();
        }

        // The text of the new picture replaces whatever an earlier picture at this path showed.
        File sidecar = new File(output.getPath() + ".txt");
        String scene = System.getProperty(SCENE_PROPERTY);
        if (TextUtils.isEmpty(scene) || !new File(scene).isFile()) {
            if (sidecar.exists() && !sidecar.delete()) Logger.w("cannot delete " + sidecar);
            return;
        }
        try (InputStream in = new FileInputStream(scene); OutputStream out = new FileOutputStream(sidecar)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        }
    }
}
