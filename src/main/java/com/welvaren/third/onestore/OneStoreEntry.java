/*
 * Forwards OneStore purchases to PlatformSdk under the ONESTORE type, through one lazily created
 * shared object; it has no sign-in.
 */
package com.welvaren.third.onestore;

import android.content.Context;

import com.ssjj.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.third.base.PlatformSdk;
import com.welvaren.third.model.PayOrder;

/**
 * OneStore billing through the platform's store SDK.
 */
public class OneStoreEntry {
    private static OneStoreEntry instance;

    /**
     * The second null check inside the lock keeps two racing first calls from creating separate
     * objects.
     */
    public static OneStoreEntry getInstance() {
        if (instance == null) {
            synchronized (OneStoreEntry.class) {
                if (instance == null) {
                    instance = new OneStoreEntry();
                }
            }
        }
        return instance;
    }

    public void pay(Context context, PayOrder order) {
        PlatformSdk.pay(context, FNThirdSdkType.ONESTORE, order);
    }
}
