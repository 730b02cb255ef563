/*
 * Creates Retrofit services for one base URL with a chosen converter and optional cookie handling
 * backed by a shared cookie map. The two interceptors hold a reference back to this object. The
 * read interceptor stores Set-Cookie values through addCookie, and the write interceptor sends
 * getRawCookies on each request. Each createService call builds a new OkHttp client and attaches
 * only the interceptors whose flags are on at that moment. Flags must therefore be set before
 * creating a service, and services created earlier keep their old setup. All services from one
 * instance share the same cookie map.
 */
package com.tortavex.component.http;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class FxRetrofit {
    private Converter.Factory factory;
    private String baseUrl;
    /**
     * Maps cookie name to value, and a later value for a name replaces the earlier one.
     */
    private HashMap<String, String> cookies = new HashMap<>();
    private boolean mIsReadCookie;
    private boolean mIsWriteCookie;

    private final ReadCookieInterceptor readCookieInterceptor;
    private final WriteCookieInterceptor writeCookieInterceptor;

    public FxRetrofit() {
        readCookieInterceptor = new ReadCookieInterceptor(this);
        writeCookieInterceptor = new WriteCookieInterceptor(this);

        // 默认采用json转换
        factory = FastJsonConverterFactory.create();
    }

    public FxRetrofit(String url) {
        this();

        baseUrl = url;
    }

    public FxRetrofit(String url, Converter.Factory factory) {
        this();

        baseUrl = url;
        this.factory = factory;
    }

    public HashMap<String, String> getCookies() {
        return cookies;
    }

    /**
     * For {a=1, b=2} this gives "a=1;b=2", with the trailing semicolon trimmed. Order follows
     * HashMap iteration, not insertion order, and an empty map gives "".
     */
    public String getRawCookies() {
        StringBuilder cs = new StringBuilder();

        for (Map.Entry<String, String> cookie : cookies.entrySet()) {
            cs.append(cookie.getKey());
            cs.append("=");
            cs.append(cookie.getValue());
            cs.append(";");
        }

        StringBuilder rawCookie;
        if (cs.toString().endsWith(";")) {
            rawCookie = new StringBuilder(cs.substring(0, cs.length() - 1));
        } else
            rawCookie = cs;

        return rawCookie.toString();
    }

    public FxRetrofit addCookie(String name, String value) {
        cookies.put(name, value);

        return this;
    }

    public boolean isReadCookie() {
        return mIsReadCookie;
    }

    public void setIsReadCookie(boolean readCookie) {
        this.mIsReadCookie = readCookie;
    }

    public FxRetrofit setReadWriteCookie(boolean isReadCookie, boolean isWriteCookie) {
        mIsReadCookie = isReadCookie;
        mIsWriteCookie = isWriteCookie;

        return this;
    }

    public boolean isWriteCookie() {
        return mIsWriteCookie;
    }

    public void setIsWriteCookie(boolean writeCookie) {
        this.mIsWriteCookie = writeCookie;
    }

    public void setFactory(Converter.Factory factory) {
        this.factory = factory;
    }

    public <T> T createStringService(Class<T> service) {
        return createService(service, StringConverterFactory.INSTANCE);
    }

    public <T> T createJsonService(Class<T> service) {
        return createService(service, FastJsonConverterFactory.create());
    }

    public <T> T createXmlService(Class<T> service) {
        return createService(service, SimpleXmlConverterFactory.create());
    }

    public <T> T createService(Class<T> service, Converter.Factory factory) {
        if (TextUtils.isEmpty(baseUrl)) {
            // The no-argument constructor leaves baseUrl null, so only an instance built with a
            // URL can create services.
            throw new IllegalArgumentException("please set base url first!");
        }

        // A null factory falls back to plain-string conversion. The chosen factory is stored here,
        // so a factory given to the constructor or to setFactory lasts only until the next call.
        this.factory = factory == null ? StringConverterFactory.INSTANCE : factory;

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(this.factory)
                ;

        // Only the connect timeout is set, and the read and write timeouts keep OkHttp's defaults.
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
        ;

        // 判断是否添加cookie
        if (mIsReadCookie) {
            // The read interceptor is added first, so it wraps the write interceptor. The request
            // gets its Cookie header on the way out, and Set-Cookie values are captured as the
            // response comes back.
            client.addInterceptor(readCookieInterceptor);
        }else {
            if (client.interceptors().contains(readCookieInterceptor)) client.interceptors().remove(readCookieInterceptor);
        }

        if (mIsWriteCookie) {
            client.addInterceptor(writeCookieInterceptor);
        }else {
            if (client.interceptors().contains(writeCookieInterceptor)) client.interceptors().remove(writeCookieInterceptor);
        }

        builder.client(client.build());

        return builder.build()
                .create(service)
                ;
    }
}
