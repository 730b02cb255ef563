package com.tortavex.fxapi.webapi;

import com.tortavex.component.http.FxRetrofit;

/**
 * Every call builds a new FxRetrofit, so callers keep the service in a static field. Without a
 * baseUrl, the default host is used.
 */
public class ServiceFactory {
    public static <T> T createJsonService(Class<T> clz) {
        return new FxRetrofit("https://api.example/").createJsonService(clz);
    }

    public static <T> T createJsonService(String baseUrl, Class<T> clz) {
        return new FxRetrofit(baseUrl).createJsonService(clz);
    }

    public static <T> T createXmlService(Class<T> clz) {
        return new FxRetrofit("https://api.example/").createXmlService(clz);
    }

    public static <T> T createXmlService(String baseUrl, Class<T> clz) {
        return new FxRetrofit(baseUrl).createXmlService(clz);
    }
}
