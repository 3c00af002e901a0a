package com.welvaren.third.fb;

import android.app.Activity;

import com.ssjj.common.thrid_sdk_factory.FNThirdSdkCallback;
import com.ssjj.common.thrid_sdk_factory.FNThirdSdkFactory;
import com.ssjj.common.thrid_sdk_factory.FNThirdSdkParams;
import com.ssjj.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.third.callback.ActivityResultHandler;
import com.welvaren.third.model.SdkConfig;
import com.welvaren.utils.Ut;

/**
 * Facebook sign-in through the platform's sign-in SDK.
 */
public class FacebookEntry {
    private static FacebookEntry instance;

    public static FacebookEntry getInstance() {
        if (instance == null) {
            synchronized (FacebookEntry.class) {
                if (instance == null) {
                    instance = new FacebookEntry();
                }
            }
        }
        return instance;
    }

    /**
     * Facebook sign-in: code 0 with SdkConfig "token" (also as "facebookLoginToken"), else code 1 with
     * the message.
     */
    public void login(Activity activity, final ActivityResultHandler handler) {
        FNThirdSdkFactory.getInstance().invoke(activity, "login", FNThirdSdkType.FACEBOOK, new FNThirdSdkParams(), new FNThirdSdkCallback() {
            @Override
            public void onCallback(int status, String message, FNThirdSdkParams params) {
                if (handler == null) {
                    Ut.logBaseE("Facebook login result without a handler: " + message);
                } else if (status == 0) {
                    SdkConfig config = new SdkConfig();
                    config.setString("token", params.get("token"));
                    config.setString("facebookLoginToken", params.get("token"));
                    handler.onCallback(0, message, config);
                } else {
                    handler.onCallback(1, message, null);
                }
            }
        });
    }

    public void logout() {
        FNThirdSdkFactory.getInstance().invoke(null, "logout", FNThirdSdkType.FACEBOOK, new FNThirdSdkParams(), null);
    }
}
