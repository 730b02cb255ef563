/*
 * Lets Retrofit return response bodies as a String through a shared converter and leaves all other
 * types to later factories.
 */
package com.tortavex.component.http;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter factory for services that return the raw body text (String).
 */
public class StringConverterFactory extends Converter.Factory {
    public static final StringConverterFactory INSTANCE = new StringConverterFactory();

    private StringConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Only the exact String type matches; other types, even CharSequence, do not.
        if (type == String.class) {
            return StringResponseBodyConverter.INSTANCE;
        }
        // Null tells Retrofit to ask the next factory.
        return null;
    }
}
