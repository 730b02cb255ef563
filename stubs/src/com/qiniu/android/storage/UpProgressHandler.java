// Stand-in for the Qiniu cloud storage SDK: the upload progress callback (main thread).
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
