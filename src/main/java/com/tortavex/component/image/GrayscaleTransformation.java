/*
 * A Glide bitmap transformation that redraws the source through a colour matrix with saturation
 * zero. The result has the same size and config as the source and reuses a pooled bitmap when one
 * fits.
 */
package com.tortavex.component.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Draws the image in shades of grey (saturation 0), keeping its size and alpha.
 */
public class GrayscaleTransformation extends BitmapTransformation {

    public GrayscaleTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // getConfig() can return null for some formats; ARGB_8888 is used then, so the pool and
        // createBitmap always get a valid config.
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = pool.get(width, height, config);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, config);
        }
        Canvas canvas = new Canvas(result);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 mixes the red, green and blue of each pixel into one grey value, and alpha
        // passes through unchanged.
        matrix.setSaturation(0f);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(toTransform, 0, 0, paint);
        return result;
    }

    @Override
    public String getId() {
        // The class name is the whole cache key, because the result depends on no parameter.
        return getClass().getName();
    }
}
