package com.welvaren.third.vk;

import android.app.Activity;

import com.ssjj.common.thrid_sdk_factory.FNThirdSdkCallback;
import com.ssjj.common.thrid_sdk_factory.FNThirdSdkFactory;
import com.ssjj.common.thrid_sdk_factory.FNThirdSdkParams;
import com.ssjj.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.third.callback.ActivityResultHandler;
import com.welvaren.third.model.SdkConfig;
import com.welvaren.utils.Ut;

/**
 * VK sign-in through the platform's sign-in SDK.
 */
public class VkEntry {
    private static VkEntry instance;
    private ActivityResultHandler loginHandler;

    public static VkEntry getInstance() {
        if (instance == null) {
            synchronized (VkEntry.class) {
                if (instance == null) {
                    instance = new VkEntry();
                }
            }
        }
        return instance;
    }

    /**
     * The handler that login(Activity) reports to.
     */
    public void setLoginHandler(ActivityResultHandler handler) {
        loginHandler = handler;
    }

    public void login(Activity activity) {
        login(activity, loginHandler);
    }

    /**
     * VK sign-in: code 0 with SdkConfig "token", else code 1 with the message.
     */
    public void login(Activity activity, final ActivityResultHandler handler) {
        FNThirdSdkFactory.getInstance().invoke(activity, "login", FNThirdSdkType.VK, new FNThirdSdkParams(), new FNThirdSdkCallback() {
            @Override
            public void onCallback(int status, String message, FNThirdSdkParams params) {
                if (handler == null) {
                    Ut.logBaseE("VK login result without a handler: " + message);
                } else if (status == 0) {
                    SdkConfig config = new SdkConfig();
                    config.setString("token", params.get("token"));
                    handler.onCallback(0, message, config);
                } else {
                    handler.onCallback(1, message, null);
                }
            }
        });
    }

    public void logout() {
        FNThirdSdkFactory.getInstance().invoke(null, "logout", FNThirdSdkType.VK, new FNThirdSdkParams(), null);
    }
}
