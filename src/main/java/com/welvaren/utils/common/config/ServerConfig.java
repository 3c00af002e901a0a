/*
 * Keeps one eagerly created map of common request params, copied on both set and get, so no caller
 * shares the stored map.
 */
package com.welvaren.utils.common.config;

import java.util.HashMap;
import java.util.Map;

/**
 * The common request params, handed over by the base SDK's AppInfo.
 */
public class ServerConfig {

    private static final ServerConfig INSTANCE = new ServerConfig();

    private Map<String, String> commonParams = new HashMap<String, String>();

    public static ServerConfig getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getCommonParams() {
        return new HashMap<String, String>(commonParams);
    }

    public void setCommonParams(Map<String, String> params) {
        // Null clears the params instead of failing.
        commonParams = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
    }
}
