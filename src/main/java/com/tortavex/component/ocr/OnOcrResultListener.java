package com.tortavex.component.ocr;

/**
 * Answer of a general text recognition, delivered on the main thread.
 */
public interface OnOcrResultListener<T> {
    void onSuccess(T result);

    void onError(Exception e);
}
