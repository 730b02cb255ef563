/*
 * Feeds a Bitmap's pixels to ZXing as a luminance source. The constructor converts the whole image
 * to one byte per pixel, so getMatrix and getRow only read that array.
 */
package com.tortavex.component.qrcode.camera;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public class BitmapLuminanceSource extends LuminanceSource {
    private byte bitmapPixels[];

    public BitmapLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmapPixels = new byte[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, this.getWidth(), 0, 0, this.getWidth(), this.getHeight());
        int length = pixels.length;
        for (int i = 0; i < length; i++) {
            // The cast keeps only the low 8 bits of each packed ARGB int, which is the blue
            // component.
            bitmapPixels[i] = (byte)pixels[i];
        }
    }

    @Override
    public byte[] getMatrix() {
        return bitmapPixels;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        // Row y starts at offset y*width in the row-major array; row must hold at least width
        // bytes.
        System.arraycopy(bitmapPixels, y * getWidth(), row, 0, getWidth());
        return row;
    }
}
