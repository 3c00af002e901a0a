// Stand-in for the platform's third SDK factory (com.ssjj.common.thrid_sdk_factory): the product a
// store is asked to sell.
package com.ssjj.common.thrid_sdk_factory;

public class FNThirdSdkProduct {
    public String productId;
    public String token;
    public String uid;
    public String roleId;
    public String serverId;
    public String callbackInfo;
}
