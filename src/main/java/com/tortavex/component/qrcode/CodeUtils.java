package com.tortavex.component.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.tortavex.component.qrcode.camera.BitmapLuminanceSource;

import java.util.EnumMap;
import java.util.Map;

/**
 * zxing helpers: decoding a picture file, the torch switch, and the result keys of
 * CaptureActivity ("result_type" 1 = decoded text in "result_string", 2 = nothing decoded).
 */
public class CodeUtils {

    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;

    /**
     * Longest side a picture is scaled down to before decoding.
     */
    private static final int MAX_DECODE_SIZE = 1024;

    /**
     * Torch state. The scan camera is a stand-in without a flash, so the state is only kept.
     */
    private static boolean sLightOn = false;

    public static void isLightEnable(boolean isEnable) {
        sLightOn = isEnable;
    }

    /**
     * Decodes the code in the picture at path and reports on the caller's thread: success with
     * the picture and the text, or onAnalyzeFailed when the file cannot be read or holds no code.
     */
    public static void analyzeBitmap(String path, AnalyzeCallback analyzeCallback) {
        Bitmap bitmap = loadBitmap(path);
        String text = bitmap == null ? null : decode(bitmap);
        if (analyzeCallback == null) return;
        if (text != null) {
            analyzeCallback.onAnalyzeSuccess(bitmap, text);
        } else {
            analyzeCallback.onAnalyzeFailed();
        }
    }

    private static Bitmap loadBitmap(String path) {
        if (TextUtils.isEmpty(path)) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        int longest = Math.max(options.outWidth, options.outHeight);
        while (longest / sampleSize > MAX_DECODE_SIZE) sampleSize *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Text of the first code zxing finds in the bitmap, or null. The hybrid binarizer is tried
     * first, then the global histogram one, which copes better with low-contrast pictures.
     */
    static String decode(Bitmap bitmap) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        LuminanceSource source = new BitmapLuminanceSource(bitmap);
        BinaryBitmap[] candidates = {
                new BinaryBitmap(new HybridBinarizer(source)),
                new BinaryBitmap(new GlobalHistogramBinarizer(source))
        };
        for (BinaryBitmap candidate : candidates) {
            try {
                Result result = reader.decodeWithState(candidate);
                if (result != null && result.getText() != null) return result.getText();
            } catch (ReaderException e) {
                // try the next binarizer
            } finally {
                reader.reset();
            }
        }
        return null;
    }

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }
}
