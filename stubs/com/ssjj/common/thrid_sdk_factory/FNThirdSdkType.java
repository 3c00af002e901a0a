// Stand-in for the platform's third SDK factory (com.ssjj.common.thrid_sdk_factory): the store and
// sign-in SDK types.
package com.ssjj.common.thrid_sdk_factory;

public enum FNThirdSdkType {
    GOOGLE, FACEBOOK, VK, HUAWEI, ONESTORE, SAMSUNG, AMAZON, CATAPPULT
}
