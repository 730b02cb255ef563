package com.tortavex.component.photopicker.event;

/**
 * Callback around watermarking a camera photo in PhotoAdapter: onStart before the work thread
 * starts, onComplete on the adapter's thread once the photo has been added.
 */
public interface OnWaterBitmapListener {
    void onStart();

    void onComplete();
}
