package com.tortavex.fxapi.webapi;

import com.tortavex.component.http.FxRetrofit;
import com.tortavex.fxapi.ApiConfig;

/**
 * Every call builds a new FxRetrofit, so callers keep the service in a static field. Without a
 * baseUrl, the host set in ApiConfig.WEB_BASE_URL is used.
 */
public class ServiceFactory {
    public static <T> T createJsonService(Class<T> clz) {
        return new FxRetrofit(ApiConfig.WEB_BASE_URL).createJsonService(clz);
    }

    public static <T> T createJsonService(String baseUrl, Class<T> clz) {
        return new FxRetrofit(baseUrl).createJsonService(clz);
    }

    public static <T> T createXmlService(Class<T> clz) {
        return new FxRetrofit(ApiConfig.WEB_BASE_URL).createXmlService(clz);
    }

    public static <T> T createXmlService(String baseUrl, Class<T> clz) {
        return new FxRetrofit(baseUrl).createXmlService(clz);
    }
}
