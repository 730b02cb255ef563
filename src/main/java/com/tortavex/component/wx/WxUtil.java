package com.tortavex.component.wx;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * WeChat share helpers.
 */
public class WxUtil {

    /**
     * PNG bytes of the bitmap (WeChat share thumbnails). With needRecycle the bitmap is recycled
     * afterwards and must not be used again.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }
}
