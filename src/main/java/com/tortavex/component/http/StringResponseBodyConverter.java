/*
 * Reads a whole response body as UTF-8 text for Retrofit, using one shared stateless instance.
 */
package com.tortavex.component.http;

import okhttp3.ResponseBody;

import okio.Okio;

import retrofit2.Converter;

public class StringResponseBodyConverter implements Converter<ResponseBody, String> {

    public static final StringResponseBodyConverter INSTANCE = new StringResponseBodyConverter();

    @Override
    public String convert(ResponseBody value) {
        try {
            // Any read failure is rethrown unchecked, and the body is closed whether reading
            // succeeds or not.
            return Okio.buffer(value.source()).readUtf8();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            value.close();
        }
    }
}
