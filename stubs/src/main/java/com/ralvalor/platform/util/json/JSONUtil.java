// Stand-in for the maker's platform library (com.ralvalor.platform): JSON on Jackson. A
// String is parsed, any other object (a Map from a parsed request) is converted.
package com.ralvalor.platform.util.json;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JSONUtil {
    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static String toJSONString(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (Exception e) {
            throw new JSONException("转换JSON失败", e);
        }
    }

    public static <T> T toSimpleJavaBean(Object value, Class<T> type) {
        try {
            return value instanceof String ? MAPPER.readValue((String) value, type) : MAPPER.convertValue(value, type);
        } catch (Exception e) {
            throw new JSONException("解析JSON失败", e);
        }
    }

    public static <T> T toSimpleJavaBean(Object value, TypeReference<T> type) {
        try {
            return value instanceof String ? MAPPER.readValue((String) value, type) : MAPPER.convertValue(value, type);
        } catch (Exception e) {
            throw new JSONException("解析JSON失败", e);
        }
    }
}
