package com.misara.cbb.sdk.json;

import com.alibaba.fastjson.JSON;

/**
 * Replacement of the cbb JSON parser on fastjson.
 */
public final class JSONParser {
    private JSONParser() {
    }

    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return JSON.parseObject(text, clazz);
    }
}
