/*
 * Routes VK sign-in and sign-out to PlatformSdk under the VK type through one lazily created
 * shared object. A handler stored with setLoginHandler serves the one-argument login, and the
 * two-argument form uses the given handler instead.
 */
package com.welvaren.third.vk;

import android.app.Activity;

import com.ssjj.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.third.base.PlatformSdk;
import com.welvaren.third.callback.ActivityResultHandler;

/**
 * VK sign-in through the platform's sign-in SDK.
 */
public class VkEntry {
    private static VkEntry instance;
    /**
     * Null until setLoginHandler is called, in which case login(Activity) passes null on to
     * PlatformSdk.
     */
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

    public void login(Activity activity, ActivityResultHandler handler) {
        // Unlike the Huawei entry, no extra string is passed here; the third argument is null.
        PlatformSdk.login(activity, FNThirdSdkType.VK, null, handler);
    }

    public void logout() {
        PlatformSdk.logout(FNThirdSdkType.VK);
    }
}
