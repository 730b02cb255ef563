package com.tortavex.component.ocr;

/**
 * Answer of an ID-card recognition, delivered on the main thread.
 */
public interface OnResultListener<T> {
    void onResult(T result);

    void onError(Exception e);
}
