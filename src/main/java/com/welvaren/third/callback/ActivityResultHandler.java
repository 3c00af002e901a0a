package com.welvaren.third.callback;

import com.welvaren.third.model.SdkConfig;

/**
 * The result of a third SDK call: code 0 success, 1 failure or cancel; sdkConfig carries its values.
 */
public interface ActivityResultHandler {
    void onCallback(int code, String msg, SdkConfig sdkConfig);
}
