// Stand-in for the FN platform SDK's call parameters (com.ssjj.fnsdk.lib.sdk.FNParam).
package com.ssjj.fnsdk.lib.sdk;

import java.util.HashMap;
import java.util.Map;

public class FNParam {

    private final Map<String, Object> values = new HashMap<String, Object>();

    public void putObj(String key, Object value) {
        values.put(key, value);
    }

    public Object getObj(String key) {
        return values.get(key);
    }
}
