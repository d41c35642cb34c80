/*
 * Static helpers converting objects to and from JSON with one shared Gson instance.
 */
package com.fennotix.vpn.http;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /**
     * Returns null instead of throwing when the text cannot be parsed into cls.
     */
    public static <T> T fromJsonOrNull(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
