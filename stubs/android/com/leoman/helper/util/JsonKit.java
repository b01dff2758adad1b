package com.leoman.helper.util;

import com.alibaba.fastjson.JSON;

/**
 * Stand-in for the helper library com.leoman.helper, which no registry serves: only the members
 * this app calls, written from its callers.
 */
public class JsonKit {

    /**
     * 解析失败返回 null
     */
    public static <T> T parse(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 文本原样返回（接口 data 可以直接是一段文字），其余对象转成 JSON
     */
    public static String toJson(Object object) {
        return object instanceof String ? (String) object : JSON.toJSONString(object);
    }
}
