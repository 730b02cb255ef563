/*
 * A Glide bitmap transformation that fills a rounded rectangle the size of the source, using the
 * image as a shader. The cut corners stay transparent in an ARGB_8888 bitmap. The constructor
 * converts the corner radius from dp to pixels once.
 */
package com.tortavex.component.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rounds the corners of the image. The radius is given in dp.
 */
public class RoundTransformation extends BitmapTransformation {
    private final float radius;

    public RoundTransformation(Context context, float radiusDp) {
        super(context);
        // Example: 8 dp on a screen of density 3 gives a radius of 24 px.
        this.radius = context.getResources().getDisplayMetrics().density * radiusDp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // The rectangle spans the whole bitmap, so only the corners are cut; outWidth and
        // outHeight are ignored.
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The radius is part of the cache key, so images rounded with different radii are cached
        // separately.
        return getClass().getName() + ":" + radius;
    }
}
