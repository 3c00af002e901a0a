package com.welvaren.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Key/value parameters passed with the SDK's callbacks.
 */
public class SsjjHaiWaiParams {

    private final Map<String, Object> params = new HashMap<String, Object>();

    public void add(String key, String value) {
        params.put(key, value);
    }

    public void addObj(String key, Object value) {
        params.put(key, value);
    }

    /**
     * The value as text, or null when the key is absent.
     */
    public String get(String key) {
        Object value = params.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public Object getObj(String key) {
        return params.get(key);
    }

    /**
     * The value as text, or "" when the key is absent.
     */
    public String getStringParam(String key) {
        String value = get(key);
        return value == null ? "" : value;
    }
}
