/*
 * Wraps Glide to show image data in an ImageView and to save a loaded image to external storage.
 * savePicture loads the source asynchronously as bitmap-encoded bytes and, once they are ready,
 * hands them to saveFileToSD, which writes the file and reports its path to the GlideListener.
 */
package com.tortavex.component.util;

import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tortavex.core.Logger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * GlideHelper
 */
public class GlideHelper {

    /**
     * 载入图片
     *
     * @param context
     * @param url
     * @param imageView
     * @param placeholder
     */
    public static void load(Context context, byte[] url, ImageView imageView, int placeholder) {
        // The same placeholder is shown while loading and when loading fails.
        Glide
                .with(context)
                .load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .into(imageView);
    }

    /**
     * 保存图片到sd卡
     *
     * @param context
     * @param filePath
     * @param fileName
     * @param imgUrl
     * @param listener
     */
    public static void savePicture(Context context, final String filePath, final String fileName, String imgUrl, final GlideListener listener) {
        Glide.with(context).load(imgUrl).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
            @Override
            public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                try {
                    // Write failures are caught here and logged, so the listener is not called for
                    // them.
                    saveFileToSD(filePath, fileName, resource, listener);
                } catch (Exception e) {
                    Logger.e(e);
                }
            }
        });
    }

    /**
     * 将图片字节保存到sd卡
     *
     * @param filePath
     * @param fileName
     * @param inputStream 图片字节
     * @param listener
     * @throws Exception
     */
    public static void saveFileToSD(String filePath, String fileName, byte[] inputStream, GlideListener listener) throws Exception {
        String extStorage = Environment.MEDIA_MOUNTED;
        // When storage is not mounted the method returns without writing anything or calling the
        // listener.
        if (Environment.getExternalStorageState().equals(extStorage)) {
            File folder = new File(filePath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            String resultPath = filePath + File.separator + fileName;
            // An existing file of the same name is overwritten; the stream is closed in finally
            // even if the write throws, and the listener runs only after a successful write.
            FileOutputStream fos = new FileOutputStream(resultPath);
            try {
                fos.write(inputStream);
            } finally {
                fos.close();
            }
            if (listener != null) {
                listener.onCompleted(resultPath);
            }
        }
    }
}
