/*
 * Wraps the factory's sign-in, sign-out and purchase calls for one SDK type. Login turns the
 * factory's status and params into the handler's 0/1 code and an SdkConfig. Logout and pay pass a
 * null callback, so nothing is reported back from them.
 */
package com.welvaren.third.base;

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
 * The platform SDK calls that the sign-in and store entries share.
 */
public class PlatformSdk {

    /**
     * Sign-in: code 0 with SdkConfig "token" (also under tokenAlias when given), else code 1 with
     * the message.
     */
    public static void login(Activity activity, final FNThirdSdkType type, final String tokenAlias,
                             final ActivityResultHandler handler) {
        FNThirdSdkFactory.getInstance().invoke(activity, "login", type, new FNThirdSdkParams(), new FNThirdSdkCallback() {
            @Override
            public void onCallback(int status, String message, FNThirdSdkParams params) {
                // Without a handler the result is only logged and then dropped.
                if (handler == null) {
                    Ut.logBaseE(type + " login result without a handler: " + message);
                } else if (status == 0) {
                    SdkConfig config = new SdkConfig();
                    config.setString("token", params.get("token"));
                    // With an alias, the same token is readable under both "token" and the alias
                    // key.
                    if (tokenAlias != null) {
                        config.setString(tokenAlias, params.get("token"));
                    }
                    handler.onCallback(0, message, config);
                } else {
                    // Any nonzero status, a cancel included, maps to code 1 with a null config.
                    handler.onCallback(1, message, null);
                }
            }
        });
    }

    public static void logout(FNThirdSdkType type) {
        // Passes no activity and no callback, so the sign-out's outcome is never reported.
        FNThirdSdkFactory.getInstance().invoke(null, "logout", type, new FNThirdSdkParams(), null);
    }

    /**
     * Hands the order to the platform's store of that type; no result comes back here.
     */
    public static void pay(Context context, FNThirdSdkType type, PayOrder order) {
        // The order's fields are copied one by one into the factory's product form.
        FNThirdSdkProduct product = new FNThirdSdkProduct();
        product.productId = order.getProductId();
        product.token = order.getToken();
        product.uid = order.getUid();
        product.roleId = order.getRoleId();
        product.serverId = order.getServerId();
        product.callbackInfo = order.getCallbackInfo();
        // The cast means context must be an Activity; any other Context throws ClassCastException
        // here.
        FNThirdSdkFactory.getInstance().pay((Activity) context, type, product, new FNThirdSdkParams(), null);
    }
}
