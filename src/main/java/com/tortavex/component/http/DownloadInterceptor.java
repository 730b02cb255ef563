/*
 * An OkHttp interceptor that lets the request proceed unchanged and swaps the response body for a
 * ProgressResponseBody. That body's source counts bytes as the caller reads them and turns the
 * count into a percentage for the listener. Nothing is read here, so progress only advances as
 * fast as the consumer pulls the body.
 */
package com.tortavex.component.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps each response body so that reading it reports progress (0-100) to the DownloadListener.
 * Progress is reported from the thread that reads the body, only when the percentage changes.
 * With an unknown content length no progress is reported.
 */
public class DownloadInterceptor implements Interceptor {
    private final DownloadListener listener;

    public DownloadInterceptor(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        // A response without a body passes through untouched.
        if (body == null) {
            return response;
        }
        return response.newBuilder()
                .body(new ProgressResponseBody(body, listener))
                .build();
    }

    static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody body;
        private final DownloadListener listener;
        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody body, DownloadListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // One buffered source is created and reused, so the byte count runs over the body only
            // once; a new wrapper on each call would restart at zero.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(progressSource(body.source()));
            }
            return bufferedSource;
        }

        private Source progressSource(Source source) {
            return new ForwardingSource(source) {
                long totalRead = 0L;
                int lastProgress = -1;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    if (read != -1) {
                        totalRead += read;
                    }
                    // contentLength() is -1 when the server sent no length, and the > 0 test
                    // excludes that case.
                    long length = contentLength();
                    if (listener != null && length > 0) {
                        // Example: a length of 2000 with 500 bytes read gives 25. End of stream
                        // (-1) forces 100 even if fewer bytes arrived. Values above 100 are
                        // clamped when the body runs past its stated length.
                        int progress = read == -1 ? 100 : (int) (totalRead * 100 / length);
                        if (progress > 100) {
                            progress = 100;
                        }
                        // lastProgress starts at -1, so the first percentage is reported, even
                        // when it is 0.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            listener.onProgress(progress);
                        }
                    }
                    return read;
                }
            };
        }
    }
}
