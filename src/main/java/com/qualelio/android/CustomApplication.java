/*
 * Application class whose onCreate only defers to the SDK base.
 */
package com.qualelio.android;

import com.ssjj.fnsdk.platform.FNApplication;

public class CustomApplication extends FNApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
