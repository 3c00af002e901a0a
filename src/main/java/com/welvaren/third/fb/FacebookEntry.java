/*
 * A lazily built single instance that forwards login and logout to PlatformSdk with the Facebook
 * type and keeps no state of its own.
 */
package com.welvaren.third.fb;

import android.app.Activity;

import com.ssjj.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.third.base.PlatformSdk;
import com.welvaren.third.callback.ActivityResultHandler;

/**
 * Facebook sign-in through the platform's sign-in SDK.
 */
public class FacebookEntry {
    private static FacebookEntry instance;

    public static FacebookEntry getInstance() {
        if (instance == null) {
            synchronized (FacebookEntry.class) {
                // The check is repeated under the lock so that two racing threads create only one
                // instance.
                if (instance == null) {
                    instance = new FacebookEntry();
                }
            }
        }
        return instance;
    }

    public void login(Activity activity, ActivityResultHandler handler) {
        // The alias puts the token in the result config under both "token" and
        // "facebookLoginToken".
        PlatformSdk.login(activity, FNThirdSdkType.FACEBOOK, "facebookLoginToken", handler);
    }

    public void logout() {
        PlatformSdk.logout(FNThirdSdkType.FACEBOOK);
    }
}
