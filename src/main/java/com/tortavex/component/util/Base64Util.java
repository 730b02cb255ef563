/*
 * Converts between images and Base64 text: a Bitmap is JPEG-compressed to bytes, a file is read
 * whole into bytes, and either byte array is then encoded on one line by the byte[] overload. The
 * reverse path decodes Base64 to bytes and then to a Bitmap. Every method is static and no state
 * is shared; failures are logged and turned into an empty string, an empty array or null rather
 * than thrown.
 */
package com.tortavex.component.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.tortavex.core.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 字符转换类
 */
public class Base64Util {

    /**
     * 将图片转化为字节数组字符串, 并对其进行Base64编码处理
     *
     * @param bitmap ...
     * @return Base64图片
     */
    public static String bitmap2Base64(Bitmap bitmap) {
        return bitmap2Base64(bitmap2Bytes(bitmap));
    }

    /**
     * 将图片文件转化为字节数组字符串, 并对其进行Base64编码处理
     *
     * @param imgFile 图片路径 ...
     * @return Base64图片
     */
    public static String bitmap2Base64(String imgFile) {
        // Stays null if opening or reading the file throws, and is then passed on unchanged to the
        // byte[] overload.
        byte[] data = null;
        try {
            InputStream in = new FileInputStream(imgFile);
            data = new byte[in.available()];
            in.read(data);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap2Base64(data);
    }

    /**
     * bitmap转byte
     *
     * @param bitmap ...
     * @return ...
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 JPEG is lossy and keeps no transparency, so a decoded result will not match
        // the input pixel for pixel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * 字节数组转化为字节数组字符串, 并对其进行Base64编码处理
     *
     * @param data ...
     * @return ...
     */
    public static String bitmap2Base64(byte[] data) {
        // Returned as an empty string when encoding throws, so callers cannot tell a failure from
        // empty input by the result alone.
        String base64Str = "";
        try {
            // 返回Base64编码过的字节数组字符串
            base64Str = Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.e(e);
        }
        return base64Str;
    }

    /**
     * 将Base64编码的图片字符串还原成图片
     *
     * @param base64Str ...
     * @return ...
     */
    public static Bitmap base642Bitmap(String base64Str) {
        try {
            //将Base64字符串转化为bitmap
            return byteArray2Bitmap(base642ByteArray(base64Str));
        } catch (Exception e) {
            Logger.e(e);
        }
        return null;
    }

    /**
     * 将字节数组字符串还转化为字节数组
     *
     * @param base64Str ...
     * @return ...
     */
    public static byte[] base642ByteArray(String base64Str) {
        try {
            //base64解码为字节数组
            return Base64.decode(base64Str, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.w(e);
        }
        // An empty array here means base642Bitmap receives no image bytes, so BitmapFactory gives
        // back null.
        return new byte[]{};
    }

    /**
     * 将字节数组转换为ImageView可调用的Bitmap对象
     *
     * @param bytes ...
     * @return ...
     */
    private static Bitmap byteArray2Bitmap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
