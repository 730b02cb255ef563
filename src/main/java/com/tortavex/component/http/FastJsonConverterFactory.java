/*
 * Supplies Retrofit with converters built on fastjson. Every response type gets a
 * FastJsonResponseBodyConverter made for that type, and every @Body value is written as UTF-8
 * JSON.
 */
package com.tortavex.component.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converters on fastjson: response bodies through FastJsonResponseBodyConverter,
 * request bodies (@Body objects) serialised to JSON text.
 */
public class FastJsonConverterFactory extends Converter.Factory {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    private FastJsonConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returns a converter for any type and never null. Retrofit uses the first factory that
        // accepts a type, so factories added after this one are never reached.
        return new FastJsonResponseBodyConverter<>(type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // The same holds for request bodies: every type is accepted.
        return new FastJsonRequestBodyConverter<>();
    }

    static final class FastJsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
        @Override
        public RequestBody convert(T value) {
            // Dates go out as "yyyy-MM-dd HH:mm:ss" text rather than epoch numbers.
            String json = JSON.toJSONString(value, SerializerFeature.WriteDateUseDateFormat);
            // The bytes are encoded in the same charset that the media type declares.
            return RequestBody.create(MEDIA_TYPE, json.getBytes(UTF_8));
        }
    }
}
