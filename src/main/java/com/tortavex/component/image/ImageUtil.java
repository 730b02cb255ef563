/*
 * Static image helpers. Most overloads wrap Glide to load any model into an ImageView with a
 * placeholder, an error image, a cross-fade or a circle or rounded transformation, and some call
 * IComplete once the image is shown. The others do four jobs: they turn Views into bitmaps through
 * the drawing cache, JPEG-compress bitmaps to a size budget or into a gallery file, decode files
 * with a sample size computed from their bounds, and produce Base64 strings. compressWithSize
 * feeds computeSampleSize, which rounds what computeInitialSampleSize returns, and
 * obtainBitmapAndSaveToGallery chains obtainBitmap into saveImageToGallery.
 */
package com.tortavex.component.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tortavex.component.R;
import com.tortavex.core.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    /**
     *
     * @param bitmap 图片
     * @param path 压缩后的图片路径
     * @param MAX_IMAGE_SIZE 压缩的图片大小
     * @throws IOException 文件操作
     */
    public static void compressAndGenImage(Bitmap bitmap, String path, int MAX_IMAGE_SIZE) throws IOException {
        // Starts from full quality and steps down by 10. Sizes use integer KB, so 200.9 KB counts
        // as 200 and passes a budget of 200. Because the check runs before the decrement, the last
        // attempt is at quality 0, after at most ten re-compressions.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length / 1024 > MAX_IMAGE_SIZE && options >= 10) {//循环判断压缩后图片是否大于MAX_IMAGE_SIZE kb,大于继续压缩
            baos.reset();
            options -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
        }
        // The last compressed bytes are written even if they are still over budget. An existing
        // file at path is overwritten, the stream is closed even when the write throws, and the
        // IOException reaches the caller.
        FileOutputStream fos = new FileOutputStream(path);
        try {
            fos.write(baos.toByteArray());
            fos.flush();
        } finally {
            fos.close();
        }
    }

    /**
     * Uses the photo drawable as both placeholder and error image, with no callback.
     */
    public static <T> void load(Activity activity, T obj, ImageView view) {
        load(activity, obj, view, R.drawable.picker_ic_photo_black_48dp);
    }

    public static <T> void load(Activity activity, T obj, ImageView view, IComplete iComplete) {
        load(activity, obj, view, R.drawable.picker_ic_photo_black_48dp, iComplete);
    }

    public static <T> void load(Activity activity, T obj, ImageView view, int placeholder) {
        load(activity, obj, view, placeholder, null);
    }

    /**
     * The placeholder doubles as the error image. The callback runs only after super has put the
     * drawable on the view, so it never fires when the load fails.
     */
    public static <T> void load(Activity activity, T obj, ImageView view, int placeholder, IComplete iComplete) {
        Glide.with(activity)
                .load(obj)
                .placeholder(placeholder)
                .error(placeholder)
                .crossFade()
                .into(new GlideDrawableImageViewTarget(view){
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> anim) {
                        super.onResourceReady(resource, anim);
                        if (iComplete != null) iComplete.complete();
                    }
                });
    }

    /**
     * CircleTransformation is applied as a bitmap transform. This overload takes no callback.
     */
    public static <T> void loadCircle(Activity activity, T obj, ImageView view, int placeholder) {
        Glide.with(activity)
                .load(obj)
                .placeholder(placeholder)
                .error(placeholder)
                .bitmapTransform(new CircleTransformation(activity))
                .crossFade()
                .into(view);
    }

    /**
     * Unlike the Activity overloads, failures show a separate broken-image drawable rather than
     * the placeholder.
     */
    public static <T> void load(Fragment fragment, T obj, ImageView view) {
        Glide.with(fragment)
                .load(obj)
                .placeholder(R.drawable.picker_ic_photo_black_48dp)
                .error(R.drawable.picker_ic_broken_image_black_48dp)
                .crossFade()
                .into(view);
    }

    /**
     * No placeholder is set; only a failure swaps in the broken-image drawable.
     */
    public static <T> void loadWithoutPlaceholder(Fragment fragment, T obj, ImageView view) {
        Glide.with(fragment)
                .load(obj)
                .error(R.drawable.picker_ic_broken_image_black_48dp)
                .crossFade()
                .into(view);
    }

    public static <T> void load(Fragment fragment, T obj, ImageView view, int placeholder) {
        Glide.with(fragment)
                .load(obj)
                .placeholder(placeholder)
                .error(placeholder)
                .crossFade()
                .into(view);
    }

    public static <T> void load(Context context, T obj, ImageView view) {
        Glide.with(context)
                .load(obj)
                .placeholder(R.drawable.picker_ic_photo_black_48dp)
                .error(R.drawable.picker_ic_broken_image_black_48dp)
                .crossFade()
                .into(view);
    }

    public static <T> void load(Context context, T obj, ImageView view, int placeholder) {
        Glide.with(context)
                .load(obj)
                .placeholder(placeholder)
                .error(placeholder)
                .crossFade()
                .into(view);
    }

    /**
     * Passes the broken-image drawable as the image shown both while loading and on failure.
     */
    public static <T> void loadCircle(Activity activity, T obj, ImageView view, IComplete iComplete) {
        loadCircle(activity, obj, view, iComplete, R.drawable.picker_ic_broken_image_black_48dp);
    }

    /**
     * The image is decoded as a Bitmap into a SimpleTarget, so this code sets the view itself and
     * there is no cross-fade. drawableId replaces Glide's placeholder and error handling.
     */
    public static <T> void loadCircle(Context context, T obj, final ImageView view, final IComplete iComplete, final int drawableId) {
        Glide.with(context)
                .load(obj)
                .asBitmap()
                .transform(new BitmapTransformation[]{new CircleTransformation(context)})
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Shows drawableId as soon as the request starts, standing in for a
                        // placeholder.
                        view.setImageResource(drawableId);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        view.setImageBitmap(resource);
                        // The callback fires only on success. Failure goes through onLoadFailed,
                        // which does not call it.
                        if (iComplete != null) iComplete.complete();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        // The errorDrawable argument is ignored, and drawableId is shown again.
                        view.setImageResource(drawableId);
                    }
                });
    }

    /**
     * min is handed unchanged to RoundTransformation, and the placeholder also serves as the error
     * image.
     */
    public static <T> void loadRound(Context context, T obj, ImageView view, float min, int placeholder) {
        Glide.with(context)
                .load(obj)
                .error(placeholder)
                .placeholder(placeholder)
                .transform(new BitmapTransformation[]{new RoundTransformation(context, min)})
                .into(view);
    }

    public static Bitmap convertViewToBitmap(View view) {
        //按内容大小测量并布局控件，再从DrawingCache中取得位图
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // UNSPECIFIED specs let the view take its content size, and layout places it at the origin
        // with that size. The bitmap returned is the view's own drawing cache, and the cache is
        // not enabled or disabled here.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    public static void clearGlideMemory(Context context) {
        // Clears only Glide's memory cache, not its disk cache. Glide requires this call on the
        // main thread.
        Glide.get(context).clearMemory();
    }

    /**
     * 根据宽高压缩图片
     * @param pathName 图片路径
     * @param width 宽
     * @param hight 高
     * @return 压缩后的图片
     */
    public static Bitmap compressWithSize(String pathName, int width, int hight) {
        // Decodes in two passes. The first reads only the bounds, and the second decodes with a
        // sample size derived from them.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 设置此参数是仅仅读取图片的宽高到options中，不会将整张图片读到内存中，防止oom
        opts.inJustDecodeBounds = true;
        // 默认的是ARGB_8888，使用RGB_565会比其Half而不降低很多质量
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        // With inJustDecodeBounds set, this returns null and only fills outWidth and outHeight,
        // which computeSampleSize reads.
        Bitmap bmp = BitmapFactory.decodeFile(pathName, opts);
        // 计算缩放值，原理是利用缩略图计算
        opts.inSampleSize = computeSampleSize(opts, width > hight ? hight : width, width * hight);
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inJustDecodeBounds = false;
        // Worked case: a 3000x4000 file with width 480 and hight 800 gives an initial size of 6,
        // rounded to 8, so it decodes at 375x500 in RGB_565. decodeFile returns null if the file
        // cannot be decoded.
        bmp = BitmapFactory.decodeFile(pathName, opts);

        return bmp;
    }

    /**
     * 计算bitmap的开样
     * @param options 图片的原始参数
     * @param minSideLength 最小边长
     * @param maxNumOfPixels 最大数量像素
     * @return 采样率
     */
    public static int computeSampleSize(BitmapFactory.Options options,
                                        int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength,
                maxNumOfPixels);

        int roundedSize;
        // Up to 8, the size rounds up to a power of two: 3 becomes 4 and 6 becomes 8. Above 8 it
        // rounds up to a multiple of 8, so 9 becomes 16 and 17 becomes 24.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * 计算bitmap开样初始值
     * @param options 原始图片预值
     * @param minSideLength 最小边长
     * @param maxNumOfPixels 最大的像素宽高的乘积
     * @return 初始采样率
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options,
                                               int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        // -1 means no pixel cap. Otherwise this is the smallest factor that fits w*h under the
        // cap: 3000x4000 with a cap of 384000 gives ceil(sqrt(31.25)) = 6.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // -1 means no side limit, and then the bound is 128. Otherwise this is the largest factor
        // that keeps both sides at least minSideLength: 3000x4000 with 480 gives min(6, 8) = 6.
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        // When the side limit would allow less shrinking than the pixel cap needs, the pixel cap
        // wins.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // When both bounds are set and overlap, the side-based upper bound is chosen, keeping as
        // much shrinking as the minimum side allows.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     *
     * @param context Context
     * @param b Bitmap
     * @param dirs 要保存的目录
     * @param fileName 保存的图片名
     * @return 是否保存成功
     */
    public static boolean saveImageToGallery(Context context, Bitmap b, String dirs, String fileName) {
        File fileDir = new File(dirs);
        // The result of mkdirs is not checked. A directory that cannot be created surfaces as an
        // IOException when the stream opens.
        if (!fileDir.exists()) fileDir.mkdirs();
        String filePath = fileName + ".jpg";
        File file = new File(fileDir, filePath);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // Quality 100. The compress result becomes the return value once the later steps
            // succeed.
            Boolean compress = b.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // Registers the written file with MediaStore under the name filePath. A
            // FileNotFoundException here is an IOException and is caught below.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), filePath, null);
            Uri uri = Uri.fromFile(file);
            // Asks the media scanner to index the file so it shows up in gallery apps.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            return compress;
        } catch (IOException e) {
            Logger.e(e);
            return false;
        }
    }

    /**
     * 将控件生成bitmap
     * @param rootView 控件
     * @return bitmap
     */
    public static Bitmap obtainBitmap(View rootView) {
        //先设置缓存为可用
        rootView.setDrawingCacheEnabled(true);
        //获取缓存
        rootView.buildDrawingCache();
        //根据缓存创建bitmap
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());

        //现将缓存使用后 设置不可用
        rootView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * 将当前控件生成bitmap 并返回path
     * @param rootView 控件
     * @param dirs 要保存的目录
     * @return 文件的路径
     */
    public static String obtainBitmapAndSaveToGallery(View rootView, String dirs) {
        Bitmap bitmap = obtainBitmap(rootView);
        // The millisecond time becomes the file name, which saveImageToGallery gives a .jpg
        // suffix.
        String filename = System.currentTimeMillis() + "";
        if (bitmap != null) saveImageToGallery(rootView.getContext(), bitmap, dirs, filename);
        // The path is built and returned even when bitmap is null or the save fails, so callers
        // cannot tell from it whether the file exists.
        return dirs + File.separator + filename + ".jpg";
    }

    /**
     * bitmap 转字节流
     * @param bitmap Bitmap
     * @return byte[]
     */
    private static byte[] bitmap2Bytes(Bitmap bitmap){
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Uses quality 90, unlike the quality 100 used when saving to the gallery.
        bitmap.compress(Bitmap.CompressFormat.JPEG,90, out);
        return out.toByteArray();
    }

    /**
     * 字节数组转字符串
     * @param imagedata 字节数组
     * @return String
     */
    public static String getBase64Str(byte[] imagedata) {
        // NO_WRAP keeps the output on one line, with no line breaks every 76 characters.
        String image=Base64.encodeToString(imagedata, Base64.NO_WRAP);
        return image;
    }

    /***
     * 根据bitmap获取图片字符串
     */
    public static String getBase64String(Bitmap bitmap) {
        // The bitmap is first re-encoded as JPEG, so the string is the Base64 of JPEG bytes, not
        // of raw pixels.
        return getBase64Str(bitmap2Bytes(bitmap));
    }

    /**
     * 根据图片路径获取base64
     * @param path 图片路径
     * @return String
     */
    public static String getBase64String(String path){
        byte[] data = null;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // The whole file is read in one read sized by available(). If opening or reading
            // throws, null is returned.
            data = new byte[in.available()];
            in.read(data);
        } catch (IOException e) {
            e.printStackTrace();
            data = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A read failure gives null rather than the encoding of an empty array.
        return data == null ? null : getBase64Str(data);
    }
}
