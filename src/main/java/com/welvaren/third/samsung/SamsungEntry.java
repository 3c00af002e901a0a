package com.welvaren.third.samsung;

import android.app.Activity;
import android.content.Context;

import com.ssjj.common.thrid_sdk_factory.FNThirdSdkFactory;
import com.ssjj.common.thrid_sdk_factory.FNThirdSdkParams;
import com.ssjj.common.thrid_sdk_factory.FNThirdSdkProduct;
import com.ssjj.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.third.model.PayOrder;

/**
 * Samsung billing through the platform's store SDK.
 */
public class SamsungEntry {
    private static SamsungEntry instance;

    public static SamsungEntry getInstance() {
        if (instance == null) {
            synchronized (SamsungEntry.class) {
                if (instance == null) {
                    instance = new SamsungEntry();
                }
            }
        }
        return instance;
    }

    /**
     * Hands the order to the Samsung store of the platform SDK; no result comes back here.
     */
    public void pay(Context context, PayOrder order) {
        FNThirdSdkProduct product = new FNThirdSdkProduct();
        product.productId = order.getProductId();
        product.token = order.getToken();
        product.uid = order.getUid();
        product.roleId = order.getRoleId();
        product.serverId = order.getServerId();
        product.callbackInfo = order.getCallbackInfo();
        // The context must be an Activity, or this cast throws.
        FNThirdSdkFactory.getInstance().pay((Activity) context, FNThirdSdkType.SAMSUNG, product, new FNThirdSdkParams(), null);
    }
}
