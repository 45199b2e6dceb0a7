/*
 * Builds Jackson ObjectMapper instances that skip unknown JSON keys and accept objects with no
 * properties. It also wraps object-to-JSON conversion so that a failure comes back as null with a
 * log entry instead of an exception.
 */
package com.ralbelio.base.utils.network.jsonpaser;

import android.util.Log;

import java.io.IOException;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

/**
 * Jackson的ObjectMapper：忽略json中多出的字段
 */
public class JsonUtils {

    private static final String TAG = "JsonUtils";

    private JsonUtils() {
    }

    public static ObjectMapper createObjectMapper() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
        return mapper;
    }

    /**
     * 对象转为json文字，失败时返回null
     */
    public static String writeValueAsString(Object obj) {
        try {
            return createObjectMapper().writeValueAsString(obj);
        } catch (IOException e) {
            Log.e(TAG, "writeValueAsString", e);
            // Callers must check for null, because the error goes only to the log.
            return null;
        }
    }
}
