/*
 * Converts objects and JSON entries to strings, handling null instead of throwing.
 */
package com.elvano.bcore.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class StringUtil {

    /**
     * null 返回空串，其余取 toString()
     */
    public static String toString(Object obj) {
        return obj == null ? "" : obj.toString();
    }

    /**
     * json 的每个键值转成字符串
     */
    public static Map<String, String> jsonToMap(JSONObject json) {
        Map<String, String> map = new HashMap<String, String>();
        if (json != null) {
            for (Map.Entry<String, Object> entry : json.entrySet()) {
                // Null values stay as null entries rather than the text "null"; a null json yields
                // an empty map, never null.
                map.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
            }
        }
        return map;
    }
}
