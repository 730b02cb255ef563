package com.tortavex.component.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.tortavex.core.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON解析辅助类
 */
public class JsonHelper {

    /**
     * 解析实体对象
     *
     * @param content 内容
     * @param type    类型
     * @param <T>     对象
     * @return
     */
    public static <T> T parse(String content, Class<T> type) {
        // Parse errors are logged as warnings, not thrown. The caller gets null and must check for
        // it.
        T entity = null;
        try {
            entity = JSON.parseObject(content, type);
        } catch (Exception e) {
            Logger.w(e);
        }
        return entity;
    }

    /**
     * 解析实体对象
     *
     * @param content       内容
     * @param typeReference 类型参考
     * @param <T>           对象
     * @return
     */
    public static <T> T parse(String content, TypeReference<T> typeReference) {
        // A TypeReference keeps generic arguments such as List<Foo> that a Class cannot carry.
        try {
            return JSON.parseObject(content, typeReference);
        } catch (Exception e) {
            Logger.w(e);
        }
        return null;
    }

    /**
     * 解析实体对象
     *
     * @param content 内容
     * @param type    类型
     * @param <T>     对象
     * @return
     */
    public static <T> T parse(String content, Type type) {
        // Same contract as the other overloads: null on any parse exception.
        try {
            return JSON.parseObject(content, type);
        } catch (Exception e) {
            Logger.w(e);
        }
        return null;
    }

    /**
     * 解析数组对象
     *
     * @param content 内容
     * @param type    类型
     * @param <T>     对象
     * @return
     */
    public static <T> List<T> parseArray(String content, Class<T> type) {
        // Never returns null. Both a failure and a null result from fastjson give an empty list.
        try {
            List<T> list = JSON.parseArray(content, type);
            return list == null ? new ArrayList<T>() : list;
        } catch (Exception e) {
            Logger.w(e);
        }
        return new ArrayList<T>();
    }

    /**
     * 对象转化转化为json
     *
     * @param object
     * @return json字符串
     */
    public static String toJsonString(Object object) {
        // Not wrapped, so serialization exceptions reach the caller.
        return JSON.toJSONString(object);
    }
}
