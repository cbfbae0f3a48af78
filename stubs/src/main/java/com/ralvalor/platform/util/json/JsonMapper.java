// Stand-in for the maker's platform library (com.ralvalor.platform): a mapper that
// answers null instead of failing.
package com.ralvalor.platform.util.json;

public class JsonMapper {
    private static final JsonMapper ALWAYS = new JsonMapper();

    public static JsonMapper alwaysMapper() {
        return ALWAYS;
    }

    public <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return JSONUtil.MAPPER.readValue(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
