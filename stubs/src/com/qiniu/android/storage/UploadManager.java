// Stand-in for the Qiniu cloud storage SDK: the uploader. No cloud: put() sends the whole file in
// one HTTP POST (body = the file bytes) to the URL in the Java system property "qiniu.upload.url"
// (e.g. http://127.0.0.1:8031/qiniu/upload), with "key" and "token" as query parameters. The reply
// body is read as the JSON response ({"key":...,"hash":...}). The request runs on a background
// thread; progress (1.0, on success) and completion are delivered on the main looper.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class UploadManager {

    public static final String UPLOAD_URL_PROPERTY = "qiniu.upload.url";

    private static final String DEFAULT_MIME = "application/octet-stream";

    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config) {
        client = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(config.responseTimeout, TimeUnit.SECONDS)
                .writeTimeout(config.responseTimeout, TimeUnit.SECONDS)
                .build();
    }

    public void put(String filePath, String key, String token, UpCompletionHandler completionHandler,
                    UploadOptions options) {
        Thread thread = new Thread(() -> upload(filePath, key, token, completionHandler, options), "qiniu-upload");
        thread.setDaemon(true);
        thread.start();
    }

    private void upload(String filePath, String key, String token, UpCompletionHandler completionHandler,
                        UploadOptions options) {
        String url = System.getProperty(UPLOAD_URL_PROPERTY);
        HttpUrl base = url == null ? null : HttpUrl.parse(url);
        if (base == null) {
            finish(key, new ResponseInfo(ResponseInfo.NO_REPLY, "no upload url: set " + UPLOAD_URL_PROPERTY), null, completionHandler, options);
            return;
        }
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.isFile() || !file.canRead()) {
            finish(key, new ResponseInfo(ResponseInfo.NO_REPLY, "file not readable: " + filePath), null, completionHandler, options);
            return;
        }

        HttpUrl.Builder urlBuilder = base.newBuilder();
        if (key != null) {
            urlBuilder.addQueryParameter("key", key);
        }
        if (token != null) {
            urlBuilder.addQueryParameter("token", token);
        }
        // Only the MIME type and the progress handler are taken from the options. Custom params,
        // CRC checking and the cancellation signal have no effect here, though the SDK honours
        // them.
        String mime = options != null && options.mimeType != null ? options.mimeType : DEFAULT_MIME;
        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .post(RequestBody.create(MediaType.parse(mime), file))
                .build();

        ResponseInfo info;
        JSONObject json = null;
        try (Response response = client.newCall(request).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            try {
                json = new JSONObject(body);
            } catch (Exception e) {
                json = null;
            }
            String error = null;
            if (response.code() != 200) {
                error = json != null && json.has("error") ? json.optString("error") : "HTTP " + response.code();
            }
            info = new ResponseInfo(response.code(), error);
        } catch (Exception e) {
            // Timeouts, refused connections and unknown hosts all come out as -1 here, where the
            // SDK gives each its own negative status code.
            info = new ResponseInfo(ResponseInfo.NO_REPLY, String.valueOf(e));
        }
        finish(key, info, json, completionHandler, options);
    }

    private void finish(String key, ResponseInfo info, JSONObject response, UpCompletionHandler completionHandler,
                        UploadOptions options) {
        mainHandler.post(() -> {
            if (info.isOK() && options != null && options.progressHandler != null) {
                options.progressHandler.progress(key, 1.0);
            }
            if (completionHandler != null) {
                completionHandler.complete(key, info, response);
            }
        });
    }
}
