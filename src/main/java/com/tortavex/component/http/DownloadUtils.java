/*
 * Downloads a URL through Retrofit, reporting to a DownloadListener through a DownloadInterceptor,
 * and streams the body into a file. downloadAndSave takes a full URL, splits it into a base and a
 * path, and returns an Observable of the saved path for the caller to subscribe to. download takes
 * the base and path separately and subscribes itself. It writes the file, then on the main thread
 * hands the stream to an optional consumer and calls onComplete, or calls onError on failure. Both
 * methods build a new OkHttp client per call, and writeFile does the byte copying.
 */
package com.tortavex.component.http;

import com.tortavex.core.rx.AppSchedulers;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class DownloadUtils {

    private static final int DEFAULT_TIMEOUT = 15;

    /**
     * 下载文件并保存到 dst，返回保存路径
     *
     * @param url      下载地址
     * @param listener 下载监听
     * @param dst      保存路径
     * @return 保存路径
     * @throws MalformedURLException
     */
    public static Observable<String> downloadAndSave(String url, DownloadListener listener, String dst) throws MalformedURLException {
        URL u = new URL(url);
        String baseUrl = u.getProtocol() + "://" + u.getHost() + (u.getPort() == -1 ? "" : ":" + u.getPort());
        String realPath = u.getFile();

        //拦截器
        DownloadInterceptor downloadInterceptor = new DownloadInterceptor(listener);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(downloadInterceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);

        //Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // onStart fires when the Observable is assembled, before any subscription or request.
        listener.onStart();
        DownloadService download = retrofit.create(DownloadService.class);

        // Nothing is requested until subscription. With @Streaming, the body is read from the
        // network inside writeFile on the io scheduler and is not buffered first.
        return download.download(realPath)
                .map(responseBody -> responseBody.byteStream())
                .map(inputStream -> DownloadUtils.writeFile(inputStream, dst))
                .subscribeOn(AppSchedulers.io())
                ;
    }

    public static void download(String baseUrl,
                                String realPath,
                                DownloadListener listener,
                                String dst,
                                Consumer<InputStream> consumer) {
        //拦截器
        DownloadInterceptor downloadInterceptor = new DownloadInterceptor(listener);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(downloadInterceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);

        //Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        listener.onStart();

        DownloadService download = retrofit.create(DownloadService.class);
        download.download(realPath)
                .map(responseBody -> responseBody.byteStream())
                .doOnNext(inputStream -> DownloadUtils.writeFile(inputStream, dst))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(inputStream -> {
                    if (consumer != null) {
                        consumer.accept(inputStream);
                    }
                    // If the consumer throws, RxJava sends the exception to the error callback, so
                    // onComplete is skipped.
                    listener.onComplete();
                }, error -> listener.onError(error));
    }

    /**
     * Deletes any existing file at dst and copies the stream in 1 KB chunks until read returns -1.
     * It closes the input and then the output even when copying fails, and returns dst unchanged.
     * A missing parent directory makes FileOutputStream throw, and that error reaches the
     * subscriber.
     */
    static private String writeFile(InputStream ins, String dst) throws IOException {
        File file = new File(dst);
        if (file.exists()) file.delete();

        FileOutputStream os = new FileOutputStream(file);
        try {
            int len = 0;
            byte[] buf = new byte[1024];
            while ((len = ins.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
        } finally {
            try {
                ins.close();
            } finally {
                os.close();
            }
        }

        return dst;
    }
}
