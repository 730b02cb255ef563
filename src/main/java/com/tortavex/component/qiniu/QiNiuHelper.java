/*
 * Uploads a local file to Qiniu storage through one shared UploadManager built when the class
 * loads. upload adapts the SDK's progress and completion callbacks to this package's listeners,
 * wrapping ResponseInfo in QiNiuResponseInfo. Either callback is skipped when its listener is
 * null.
 */
package com.tortavex.component.qiniu;

import com.tortavex.core.Logger;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

public class QiNiuHelper {
    private static UploadManager sUploadManager;

    static {
        // Runs once on class load, so the manager exists before any upload call.
        initUploadManager();
    }

    public static void upload(String fileName, String key, String token, CompletionListener completionListener, ProgressListener progressListener) {
        try {
            // Only the progress handler is set here; the other upload options are left null or
            // false.
            UploadOptions options = new UploadOptions(null, null, false,
                    (k, p) -> {
                        if (progressListener != null) {
                            progressListener.progress(k, p);
                        }
                    }, null);
            sUploadManager.put(fileName, key, token,
                    (k, responseInfo, response) -> {
                        if (completionListener != null) {
                            completionListener.complete(k, new QiNiuResponseInfo(responseInfo), response);
                        }
                    }, options);
        } catch (Exception e) {
            // Exceptions thrown while starting the upload are only logged, so the completion
            // listener is not called for them.
            Logger.e(e);
        }
    }

    private synchronized static void initUploadManager() {
        if (sUploadManager == null) {
            // With these sizes, files above 524288 bytes are sent in chunks of 262144 bytes.
            Configuration configuration = new Configuration.Builder()
                    .chunkSize(256 * 1024)        // 分片上传时，每片的大小：256K
                    .putThreshhold(512 * 1024)    // 启用分片上传阀值：512K
                    .connectTimeout(10)           // 链接超时：10秒
                    .responseTimeout(60)          // 服务器响应超时：60秒
                    .zone(Zone.httpAutoZone)      // 设置区域
                    .build();
            sUploadManager = new UploadManager(configuration);
        }
    }
}
