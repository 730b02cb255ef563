/*
 * Pages through a list of image URLs in a ViewPager. It builds a zoomable PhotoView for each page
 * and removes that view when the pager destroys the page. downloadImage takes whichever PhotoView
 * the caller passes, turns what it currently displays into a bitmap and saves it to the gallery on
 * an IO thread, then reports success or failure with a toast. clearCache drops the image loader's
 * memory cache through ImageUtil.
 */
package com.tortavex.yundun.base.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.tortavex.component.image.ImageUtil;
import com.tortavex.component.util.FileUtil;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.yundun.base.R;

import io.reactivex.Observable;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewAdapter extends PagerAdapter {

    private List<String> imageUrls;
    private Context mContext;
    private AppCompatActivity activity;
    private PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener;

    public PhotoViewAdapter(Context context, List<String> imageUrls, AppCompatActivity activity, PhotoViewAttacher.OnPhotoTapListener listener) {
        this.mContext = context;
        this.imageUrls = imageUrls;
        this.activity = activity;
        this.onPhotoTapListener=listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String url = imageUrls.get(position);
        PhotoView photoView = new PhotoView(activity);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageUtil.load(activity, url, photoView, R.drawable.base_ic_monitor_default);
        container.addView(photoView);
        if(onPhotoTapListener!=null)
            photoView.setOnPhotoTapListener(onPhotoTapListener);
        return photoView;
    }

    @Override
    public int getCount() {
        // A null URL list yields zero pages instead of throwing.
        return imageUrls != null ? imageUrls.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void downloadImage(PhotoView view) {
        if (view == null) return;

        // Reading the drawable and converting it run on the main thread because they touch the
        // view. Only the gallery save moves to IO, and the result returns to main for the toast.
        // The file name is the current time in milliseconds.
        Observable.just(view)
                .map(photoView -> photoView.getDrawable())
                .map(drawable -> {
                    Bitmap bitmap;
                    // A BitmapDrawable's own bitmap is used directly. Any other drawable is drawn
                    // onto a new ARGB_8888 bitmap at its intrinsic width and height.
                    if (drawable instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                    } else {
                        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable
                                .getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        drawable.setBounds(0, 0, canvas.getWidth(), canvas
                                .getHeight());
                        drawable.draw(canvas);
                    }
                    return bitmap;
                })
                .subscribeOn(AppSchedulers.main())
                .observeOn(AppSchedulers.io())
                .map(bitmap -> ImageUtil.saveImageToGallery(mContext, bitmap, FileUtil.getPicDir(), System.currentTimeMillis() + ""))
                .observeOn(AppSchedulers.main())
                .subscribe(isSave -> {
                    // The boolean from saveImageToGallery picks the toast, and any exception in
                    // the chain is logged instead of shown.
                    if (isSave)
                        Toast.makeText(activity, "保存至：" + FileUtil.getPicDir() + "目录", Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity, "保存失败，请重试！", Toast.LENGTH_LONG).show();
                }, throwable -> Logger.e(throwable));

    }

    public void clearCache(){
        ImageUtil.clearGlideMemory(activity);
    }


}
