/*
 * Renders text into transparent bitmaps and composites overlay bitmaps onto a copy of a source
 * image at a corner, the centre or an inset position. The text2Bitmap overloads fill in defaults
 * (white, 10px padding, RIGHT_BOTTOM) and lay text out with StaticLayout, whose width is clamped
 * to the text's single-line width. createWaterBitmap copies the source into a new ARGB_8888 bitmap
 * of the same size and then draws the overlay on top. The Intent variant builds up to three text
 * overlays from extras and places them through drawBitmap, which uses the same five position codes
 * and inset arithmetic.
 */
package com.tortavex.component.photopicker.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import com.tortavex.component.R;

public class ImageUtil {


    /**
     * Placement codes shared by both kinds of method: in text2Bitmap they only pick line
     * alignment, while the overlay methods use them for corner or centre placement with edge
     * insets.
     */
    public static final int RIGHT_BOTTOM = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int LEFT_TOP = 3;
    public static final int RIGHT_TOP = 4;
    public static final int CENTER = 5;


    private static final String TAG = "ImageUtil";


    public static Bitmap text2Bitmap(String text, float textSize, int width) {
        return text2Bitmap(text, textSize, width, Color.WHITE);
    }

    public static Bitmap text2Bitmap(String text, float textSize, int width, int color) {
        return text2Bitmap(text, textSize, width, color, 10);
    }

    public static Bitmap text2Bitmap(String text, float textSize, int width, int color, int padding) {
        return text2Bitmap(text, textSize, width, color, padding, RIGHT_BOTTOM);
    }


    /**
     * Returns null for null or empty text. Otherwise it draws the trimmed, word-wrapped text into
     * a bitmap sized to the layout plus padding on every side. Because the bitmap is cropped to
     * the text, position only changes alignment between lines of differing length.
     */
    public static Bitmap text2Bitmap(String text, float textSize, int width, int color, int padding, int position) {
        if(TextUtils.isEmpty(text)){
            return null;
        }
        text = text.trim();
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(color);//颜色
        textPaint.setTextSize(textSize);//大小

        Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
        // Top and bottom codes map to the same alignment, and an unknown code keeps ALIGN_NORMAL.
        switch (position){
            case RIGHT_BOTTOM:
                align = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case RIGHT_TOP:
                align = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case LEFT_BOTTOM:
                align = Layout.Alignment.ALIGN_NORMAL;
                break;
            case LEFT_TOP:
                align = Layout.Alignment.ALIGN_NORMAL;
                break;
            case CENTER:
                align = Layout.Alignment.ALIGN_CENTER;
                break;
        }

        // Rounding up keeps any fractional pixel of the single-line text width.
        int lineWidth = (int) Math.ceil(Layout.getDesiredWidth(text, textPaint));

        Log.d(TAG, "width: " + lineWidth + " -- maxWidth : " + width);

        // The layout is never wider than the text needs on one line, so short text gets a tight
        // bitmap and long text wraps at the given maximum. For example, text measuring 240px with
        // width 500 lays out at 240, while text measuring 900 with width 500 wraps at 500.
        width = width > lineWidth ? lineWidth : width;

        Log.d(TAG, "width: " + lineWidth + " -- maxWidth : " + width);

        // Uses a line-spacing multiplier of 1.1 with no added spacing; includepad true adds font
        // padding above the first line and below the last, which getHeight counts.
        StaticLayout layout = new StaticLayout(
                text, textPaint,
                width, align, 1.1F, 0.0F, true);

        Log.d(TAG, "width: " + lineWidth + " -- layoutWidth : " + layout.getWidth());

        // A 240x60 layout with padding 10 gives a 260x80 bitmap; ARGB_8888 leaves the area around
        // the text transparent.
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth() + padding*2, layout.getHeight() + padding*2 , Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifts the origin so the text starts padding pixels in from the top-left corner.
        canvas.translate(padding, padding);
        layout.draw(canvas);
        return bitmap;
    }


    /**
     * 将水印图片画到原始bitmap 的右下角
     *
     * @param src
     * @param waterMark
     * @param deltaWidth
     * @param deltaHeight
     * @return
     */
    public static Bitmap createWaterBitmapRightBottom(Bitmap src, Bitmap waterMark, int deltaWidth, int deltaHeight) {

        return createWaterBitmap(src, waterMark, RIGHT_BOTTOM,  deltaWidth,  deltaHeight);

    }

    /**
     * 将水印图片画到原始bitmap的指定位置
     *
     * @param src
     * @param waterMark
     * @param position
     * @param deltaWidth
     * @param deltaHeight
     * @return
     */
    public static Bitmap createWaterBitmap(Bitmap src, Bitmap waterMark, int position, int deltaWidth, int deltaHeight) {
        // A null source gives null, and a null watermark returns the src object itself rather than
        // a copy.
        if (src == null) {
            return null;
        }
        if (waterMark == null) {
            return src;
        }

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int waterWidth = waterMark.getWidth();
        int waterHeight = waterMark.getHeight();


        // Draws onto a same-size copy so that src is left unchanged.
        Bitmap newBitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newBitmap);
        cv.drawBitmap(src, 0, 0, null);


        // Deltas are insets from the chosen edges: right and bottom cases subtract them from the
        // far edge, left and top cases use them directly, CENTER ignores them, and unknown codes
        // pin the overlay to 0,0. For example, a 1000x800 source with a 200x50 mark and deltas
        // 20,10 at RIGHT_BOTTOM gives left 780, top 740. Nothing clamps these values, so an
        // overlay larger than the source gets negative coordinates and is clipped.
        int left = deltaWidth;
        int top = deltaHeight;
        switch (position) {
            case RIGHT_BOTTOM:
                left = srcWidth - waterWidth - deltaWidth;
                top = srcHeight - waterHeight - deltaHeight;
                break;
            case RIGHT_TOP:
                left = srcWidth - waterWidth - deltaWidth;
                break;
            case LEFT_BOTTOM:
                top = srcHeight - waterHeight - deltaHeight;
                break;
            case LEFT_TOP:
                break;
            case CENTER:
                left = (srcWidth - waterWidth) / 2;
                top = (srcHeight - waterHeight) / 2;
                break;
            default:
                left = 0;
                top = 0;
                break;
        }
        Log.d(TAG, "createWaterBitmap:\n" +
                "srcWidth:" + srcWidth + "\n" +
                "srcHeight: " + srcHeight + "\n" +
                "waterWidth: " + waterWidth + "\n" +
                "waterHeight: " + waterHeight + "\n" +
                "left " + left + "\n" +
                "top" + top);
        cv.drawBitmap(waterMark, left, top, null);

        cv.save(Canvas.ALL_SAVE_FLAG);
        cv.restore();
        return newBitmap;

    }


    /**
     * Reads the texts, their sizes (defaults 130 for address, 150 for center, 180 for time) and
     * the show flags (default false) from extras. These reads happen before the null check on src,
     * so data must be non-null either way. The enabled overlays are then stacked 100px in from the
     * image edges.
     */
    public static Bitmap createWaterBitmap(Context context, Bitmap src, Intent data, Uri uri) {

        String addressStr = data.getStringExtra("address");
        int addressSize = data.getIntExtra("addressSize", 130);

        String center = data.getStringExtra("center");
        int centerSize = data.getIntExtra("centerSize", 150);

        String time = data.getStringExtra("time");
        int timeSize = data.getIntExtra("timeSize", 180);

        boolean showCenter = data.getBooleanExtra("showCenter", false);
        boolean showTime = data.getBooleanExtra("showTime", false);
        boolean showAddress = data.getBooleanExtra("showAddress", false);

        if (src == null) {
            return null;
        }

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();

        Bitmap newBitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(src, 0, 0, null);

        // Wrap limits are the full image width for center, half for time and two-thirds for
        // address. Since text2Bitmap returns null for empty text, a show flag with no text simply
        // skips that overlay.
        Bitmap centerBitmap = showCenter ?  text2Bitmap(center, centerSize, srcWidth, Color.WHITE, 10, LEFT_TOP) : null;
        Bitmap timeBitmap = showTime ?  text2Bitmap(time, timeSize, srcWidth / 2, Color.WHITE, 10, RIGHT_BOTTOM) : null;
        Bitmap addressBitmap = showAddress ? text2Bitmap(addressStr, addressSize, srcWidth * 2 /3, Color.WHITE, 10, RIGHT_BOTTOM) : null;

        if(centerBitmap != null){
            drawBitmap(canvas, centerBitmap, LEFT_TOP, 100, 100, srcWidth, srcHeight);
        }

        if(timeBitmap != null){
            // Time is right-aligned above the address: its bottom inset adds the address bitmap's
            // height, so an 80px-tall address puts the time's bottom edge 180px above the image
            // bottom.
            drawBitmap(canvas, timeBitmap, RIGHT_BOTTOM, 100, addressBitmap == null ? 100 :  addressBitmap.getHeight() + 100, srcWidth, srcHeight);
        }

        if(addressBitmap != null){
            drawBitmap(canvas, addressBitmap, RIGHT_BOTTOM, 100, 100, srcWidth, srcHeight);
            Bitmap addressIcon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.picker_address);
            // The icon is forced to 100x200 px whatever the image size.
            addressIcon = Bitmap.createScaledBitmap(addressIcon, 100, 200, true);
            // The right inset of 100 plus the text width places the icon just left of the address
            // text. The vertical inset makes the icon's top meet the text's top: height - 200 -
            // (addrH + 100 - 200) = height - addrH - 100.
            drawBitmap(canvas, addressIcon, RIGHT_BOTTOM, 100 + addressBitmap.getWidth(), addressBitmap.getHeight() + 100 - addressIcon.getHeight(), srcWidth, srcHeight);

        }

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return newBitmap;

    }

    /**
     * Uses the same placement arithmetic as createWaterBitmap, but against the width and height
     * passed in rather than the canvas size. It draws onto the given canvas and returns that same
     * canvas.
     */
    public static Canvas drawBitmap(Canvas canvas, Bitmap bitmap, int position, int deltaW, int deltaH, int width, int height) {
        int bWidth = bitmap.getWidth();
        int bHeight = bitmap.getHeight();
        int left = deltaW;
        int top = deltaH;
        switch (position) {
            case RIGHT_BOTTOM:
                left = width - bWidth - deltaW;
                top = height - bHeight - deltaH;
                break;
            case RIGHT_TOP:
                left = width - bWidth - deltaW;
                break;
            case LEFT_BOTTOM:
                top = height - bHeight - deltaH;
                break;
            case LEFT_TOP:
                break;
            case CENTER:
                left = (width - bWidth) / 2;
                top = (height - bHeight) / 2;
                break;
            default:
                left = 0;
                top = 0;
                break;
        }

        canvas.drawBitmap(bitmap, left, top, null);
        return canvas;
    }


}
