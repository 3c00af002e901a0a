// Stand-in for the platform's third SDK factory (com.ssjj.common.thrid_sdk_factory): string params
// handed to and from the store and sign-in SDKs.
package com.ssjj.common.thrid_sdk_factory;

import java.util.HashMap;
import java.util.Map;

public class FNThirdSdkParams {
    private final Map<String, String> map = new HashMap<String, String>();

    public void add(String key, String value) {
        map.put(key, value);
    }

    public String get(String key) {
        return map.get(key);
    }
}
