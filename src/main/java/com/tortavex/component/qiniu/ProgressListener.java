/*
 * Callback that receives an upload key and the progress value reported while it uploads.
 */
package com.tortavex.component.qiniu;

public interface ProgressListener {
    void progress(String key, double progress);
}
