/*
 * Lazily created singleton that gates Amazon in-app purchase calls and forwards them to one
 * AmazonPurchaseImpl. init must run first: it records whether the Amazon library class can be
 * loaded, and until then libAvailable stays false, so setPayListener, pay and setOrderUrl all
 * return without doing anything. Each forwarded call also needs the SDK entry enabled with
 * usePurchase set.
 */
package com.welvaren.third.amazon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.amazon.core.AmazonPurchaseImpl;
import com.welvaren.third.base.ThirdSdkEntry;
import com.welvaren.third.callback.ActivityResultHandler;
import com.welvaren.third.model.PayOrder;
import com.welvaren.utils.Ut;

public class AmazonEntry extends ThirdSdkEntry {
    private static AmazonEntry instance;
    private final AmazonPurchaseImpl purchaseImpl;
    private boolean libAvailable;

    public static AmazonEntry getInstance() {
        if (instance == null) {
            synchronized (AmazonEntry.class) {
                if (instance == null) {
                    instance = new AmazonEntry();
                }
            }
        }
        return instance;
    }

    private AmazonEntry() {
        purchaseImpl = new AmazonPurchaseImpl();
    }

    /**
     * 处理未消耗的商品
     */
    public void setPayListener(Activity activity) {
        // This is the same two-part gate used by pay and setOrderUrl. If either part fails, the
        // call is dropped silently and the caller gets no signal.
        if (!isUsePurchase() || !libAvailable) {
            return;
        }
        purchaseImpl.setPayListener(activity);
    }

    /**
     * 请求Amazon支付
     */
    public void pay(Context context, PayOrder order) {
        if (!isUsePurchase() || !libAvailable) {
            return;
        }
        purchaseImpl.pay(context, order);
    }

    /**
     * 设置CP下单链接
     */
    public void setOrderUrl(String orderUrl) {
        if (!isUsePurchase() || !libAvailable) {
            return;
        }
        purchaseImpl.setOrderUrl(orderUrl);
    }

    public boolean isUsePurchase() {
        // sdkInfo comes from ThirdSdkEntry and is cast to AmazonSdkInfo, so it must be of that
        // type whenever purchases are checked.
        return sdkInfo.enabled && ((AmazonSdkInfo)sdkInfo).usePurchase;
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
        try {
            // Probes for the Amazon library by loading this class name. A missing class is logged
            // and treated as no library, not rethrown.
            Class.forName("com.ssjj.fnsdk.tool.amazon.FNAmazonApplication");
            return true;
        } catch (ClassNotFoundException e) {
            Ut.logBaseI("没有亚马逊的代码库");
            return false;
        }
    }
}
