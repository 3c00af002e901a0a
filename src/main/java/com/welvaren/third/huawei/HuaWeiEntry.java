package com.welvaren.third.huawei;

import android.app.Activity;
import android.content.Context;

import com.ssjj.common.thrid_sdk_factory.FNThirdSdkCallback;
import com.ssjj.common.thrid_sdk_factory.FNThirdSdkFactory;
import com.ssjj.common.thrid_sdk_factory.FNThirdSdkParams;
import com.ssjj.common.thrid_sdk_factory.FNThirdSdkProduct;
import com.ssjj.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.third.callback.ActivityResultHandler;
import com.welvaren.third.model.PayOrder;
import com.welvaren.third.model.SdkConfig;
import com.welvaren.utils.Ut;

/**
 * Huawei sign-in and billing through the platform's SDKs.
 */
public class HuaWeiEntry {
    private static HuaWeiEntry instance;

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

    /**
     * Huawei sign-in: code 0 with SdkConfig "token" (also as "huaWeiToken"), else code 1 with the
     * message.
     */
    public void login(Activity activity, final ActivityResultHandler handler) {
        FNThirdSdkFactory.getInstance().invoke(activity, "login", FNThirdSdkType.HUAWEI, new FNThirdSdkParams(), new FNThirdSdkCallback() {
            @Override
            public void onCallback(int status, String message, FNThirdSdkParams params) {
                if (handler == null) {
                    Ut.logBaseE("Huawei login result without a handler: " + message);
                } else if (status == 0) {
                    SdkConfig config = new SdkConfig();
                    config.setString("token", params.get("token"));
                    config.setString("huaWeiToken", params.get("token"));
                    handler.onCallback(0, message, config);
                } else {
                    handler.onCallback(1, message, null);
                }
            }
        });
    }

    /**
     * Hands the order to the Huawei store of the platform SDK; no result comes back here.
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
        FNThirdSdkFactory.getInstance().pay((Activity) context, FNThirdSdkType.HUAWEI, product, new FNThirdSdkParams(), null);
    }
}
