/*
 * Lazily created singleton that gates Catappult purchases and forwards them to one
 * CatappultPurchaseImpl. Calls are dropped until init has run, and also while the entry is
 * disabled or usePurchase is off. Because hasLibs always returns true, the library check never
 * blocks once init has run.
 */
package com.welvaren.third.catappult;

import android.content.Context;
import android.content.Intent;

import com.welvaren.third.base.ThirdSdkEntry;
import com.welvaren.third.callback.ActivityResultHandler;
import com.welvaren.third.catappult.core.CatappultPurchaseImpl;
import com.welvaren.third.model.PayOrder;

public class CatappultEntry extends ThirdSdkEntry {
    private static CatappultEntry instance;
    private final CatappultPurchaseImpl purchaseImpl;
    private boolean libAvailable;

    public static CatappultEntry getInstance() {
        if (instance == null) {
            synchronized (CatappultEntry.class) {
                if (instance == null) {
                    instance = new CatappultEntry();
                }
            }
        }
        return instance;
    }

    private CatappultEntry() {
        purchaseImpl = new CatappultPurchaseImpl();
    }

    /**
     * 设置为开发者的获取支付链接地址
     */
    public void setPayUrl(String payUrl) {
        // setPayUrl is gated too. A URL set before init, or while purchases are off, is discarded,
        // and later pay requests use whatever URL the implementation already holds.
        if (!isUsePurchase() || !libAvailable) {
            return;
        }
        purchaseImpl.setPayUrl(payUrl);
    }

    /**
     * 支付
     */
    public void pay(Context context, PayOrder order) {
        if (!isUsePurchase() || !libAvailable) {
            return;
        }
        purchaseImpl.pay(context, order);

    }

    public boolean isUsePurchase() {
        // Casts sdkInfo to CatappultSdkInfo, so the entry must be configured with that type.
        return sdkInfo.enabled && ((CatappultSdkInfo)sdkInfo).usePurchase;
    }

    @Override
    public void init(Context context) {
        libAvailable = hasLibs();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data, ActivityResultHandler handler) {

    }

    @Override
    public void release() {

    }

    @Override
    public boolean hasLibs() {
        return true;
    }
}
