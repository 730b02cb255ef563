/*
 * Collects field and value pairs in an ArrayMap and serializes them with JsonHelper into a JSON
 * RequestBody; add returns this, so calls chain.
 */
package com.tortavex.fxapi.webapi;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.tortavex.component.util.JsonHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class JsonRequestBody {
    public static final String MEDIA_TYPE_JSON = "application/json";
    private ArrayMap<String, Object> dataMap =  new ArrayMap<>();

    /**
     * Null or empty field names are dropped, and a repeated field replaces its earlier value.
     */
    public JsonRequestBody add(String field, Object data) {
        if (!TextUtils.isEmpty(field)) {
            dataMap.put(field, data);
        }

        return this;
    }

    public RequestBody toRequestBody() {
        String dataJson = JsonHelper.toJsonString(dataMap);

        return RequestBody.create(MediaType.parse(MEDIA_TYPE_JSON), dataJson);
    }
}
