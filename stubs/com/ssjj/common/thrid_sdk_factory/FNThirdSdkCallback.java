// Stand-in for the platform's third SDK factory (com.ssjj.common.thrid_sdk_factory): the answer of a
// store or sign-in SDK (status 0 = done).
package com.ssjj.common.thrid_sdk_factory;

public interface FNThirdSdkCallback {
    void onCallback(int status, String message, FNThirdSdkParams params);
}
