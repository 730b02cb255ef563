package com.tortavex.component.http;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadService {
    /**
     * Downloads the given url as a stream.
     */
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
