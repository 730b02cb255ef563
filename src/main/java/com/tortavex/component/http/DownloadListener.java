/*
 * Callbacks for a download's start, progress, completion and failure.
 */
package com.tortavex.component.http;

public interface DownloadListener {
    void onStart();

    void onProgress(int progress);

    void onComplete();

    void onError(Throwable e);
}
