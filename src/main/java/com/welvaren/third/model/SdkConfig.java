package com.welvaren.third.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Values a third SDK hands back with its result (a token, a state code, ...).
 */
public class SdkConfig {
    private final Map<String, String> values = new HashMap<String, String>();

    public String getString(String key) {
        return values.get(key);
    }

    public void setString(String key, String value) {
        values.put(key, value);
    }
}
