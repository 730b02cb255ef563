package com.tortavex.component.ocr.activity;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /**
     * The picture the OCR camera writes and recognition reads: pic.jpg in the app's files dir.
     */
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
