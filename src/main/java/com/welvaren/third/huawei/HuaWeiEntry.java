/*
 * Routes Huawei sign-in and payment to PlatformSdk under the HUAWEI type through one lazily
 * created shared object. Login also passes the fixed string "huaWeiToken" with the caller's
 * handler, and pay forwards the order unchanged.
 */
package com.welvaren.third.huawei;

import android.app.Activity;
import android.content.Context;

import com.ssjj.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.third.base.PlatformSdk;
import com.welvaren.third.callback.ActivityResultHandler;
import com.welvaren.third.model.PayOrder;

/**
 * Huawei sign-in and billing through the platform's SDKs.
 */
public class HuaWeiEntry {
    private static HuaWeiEntry instance;

    /**
     * Checks the field twice, outside and inside the class lock, so concurrent first calls create
     * just one object.
     */
    public static HuaWeiEntry getInstance() {
        if (instance == null) {
            synchronized (HuaWeiEntry.class) {
                if (instance == null) {
                    instance = new HuaWeiEntry();
                }
            }
        }
        return instance;
    }

    public void login(Activity activity, ActivityResultHandler handler) {
        PlatformSdk.login(activity, FNThirdSdkType.HUAWEI, "huaWeiToken", handler);
    }

    public void pay(Context context, PayOrder order) {
        PlatformSdk.pay(context, FNThirdSdkType.HUAWEI, order);
    }
}
