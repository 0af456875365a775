package com.veldavan.ruyin.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.veldavan.ruyin.WXApplication;
import com.veldavan.ruyin.bean.BaseData;

import java.lang.reflect.Type;

public class JsonUtils {

    /** Reads a server answer whose data is of type cls; one that does not parse gives no retCode. */
    public static <T> BaseData<T> fromJson(String json, Class cls) {
        try {
            return WXApplication.getGson().fromJson(json, TypeToken.getParameterized(BaseData.class, cls).getType());
        } catch (JsonParseException e) {
            return new BaseData<>();
        }
    }

    /** The value under key as text (an object or array as its JSON), or null. */
    public static String getValue(String json, String key) {
        try {
            JsonElement value = new JsonParser().parse(json).getAsJsonObject().get(key);
            if (value == null || value.isJsonNull()) {
                return null;
            }
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Parses json as type, or null when it is empty or does not parse. */
    public static Object parseJsonToType(String json, Type type) {
        try {
            return WXApplication.getGson().fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
