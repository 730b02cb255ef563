/*
 * After each response, parses every Set-Cookie header and stores its leading name=value pair in
 * the owning FxRetrofit's cookie map, returning the response unchanged.
 */
package com.tortavex.component.http;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;

class ReadCookieInterceptor implements Interceptor {
    private final String HEADER＿SET_COOKIE = "Set-Cookie";
    private FxRetrofit retrofit;

    ReadCookieInterceptor(FxRetrofit retrofit){
        this.retrofit = retrofit;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return readCookie(chain);
    }

    Response readCookie(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (!response.headers(HEADER＿SET_COOKIE).isEmpty()) {
            List<String> headers = response.headers(HEADER＿SET_COOKIE);
            if (headers != null) {
                for (String s : headers) {
                    // For "sid=abc; Path=/; HttpOnly", only "sid=abc" is kept, giving name "sid"
                    // and value "abc". A value that contains '=' splits into more than two parts
                    // and is skipped. "a=" splits to just ["a"] and is skipped too.
                    String[] s1 = s.split(";");
                    if (s1.length > 0) {
                        String[] s2 = s1[0].split("=");
                        if (s2.length == 2) this.retrofit.addCookie(s2[0], s2[1]);
                    }
                }
            }
        }

        return response;
    }
}
