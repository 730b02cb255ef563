/*
 * Adds a Cookie header, built from the owning FxRetrofit's stored cookies, to each outgoing
 * request.
 */
package com.tortavex.component.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class WriteCookieInterceptor implements Interceptor {
    private final String HEADER_COOKIE = "Cookie";

    private FxRetrofit retrofit;

    WriteCookieInterceptor(FxRetrofit retrofit){
        this.retrofit = retrofit;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return writeCookie(chain);
    }

    Response writeCookie(Chain chain) throws IOException {
        Request request;
        try {
            Request.Builder builder = chain.request().newBuilder();
            // addHeader appends rather than replaces, so a Cookie header already on the request
            // stays. With no stored cookies, the value is the empty string.
            builder.addHeader(HEADER_COOKIE, retrofit.getRawCookies());

            request = builder.build();
        }catch (Exception e){
            request = chain.request();
        }
        return chain.proceed(request);
    }
}
