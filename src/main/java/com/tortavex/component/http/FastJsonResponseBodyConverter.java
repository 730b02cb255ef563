/*
 * Decodes a response body as UTF-8 and parses it into the target type with JsonHelper, after
 * rewriting year-0001 placeholder timestamps as 1970 ones.
 */
package com.tortavex.component.http;

import com.tortavex.component.util.JsonHelper;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class FastJsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Type type;

    public FastJsonResponseBodyConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // 服务器可能返回以下三种不能与null值对应的格式, 需要做兼容处理
        final byte[] bytes = value.bytes();
        String content = new String(bytes, Charset.forName("utf-8"));
        if (!content.isEmpty()) {
            // replaceAll takes a regex, so the plus is escaped. The third pattern also changes the
            // separator: "0001-01-01 00:00:00" becomes "1970-01-01T00:00:00". Empty content skips
            // the rewrites and goes straight to JsonHelper.
            content = content.replaceAll(
                    "0001-01-01T00:00:00\\+08:00",
                    "1970-01-01T00:00:00+08:00");

            content = content.replaceAll(
                    "0001-01-01T00:00:00","1970-01-01T00:00:00"
            );
            content = content.replaceAll(
                    "0001-01-01 00:00:00","1970-01-01T00:00:00"
            );
        }


        return JsonHelper.parse(content, type);
    }
}
