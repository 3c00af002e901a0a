/*
 * Forwards Samsung purchases to PlatformSdk under the SAMSUNG type, through one lazily created
 * shared object; it has no sign-in.
 */
package com.welvaren.third.samsung;

import android.content.Context;

import com.ssjj.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.third.base.PlatformSdk;
import com.welvaren.third.model.PayOrder;

/**
 * Samsung billing through the platform's store SDK.
 */
public class SamsungEntry {
    private static SamsungEntry instance;

    /**
     * The second null check inside the lock keeps two racing first calls from creating separate
     * objects.
     */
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

    public void pay(Context context, PayOrder order) {
        PlatformSdk.pay(context, FNThirdSdkType.SAMSUNG, order);
    }
}
