// Stand-in for the platform's third SDK factory (com.ssjj.common.thrid_sdk_factory.FNThirdSdkFactory),
// which wraps the store (Google Play, Huawei, OneStore, Samsung, Amazon, Catappult) and sign-in
// (Google, Facebook, VK, Huawei) SDKs. No purchase is ever made: a store answers unpaid with the
// Play Billing response code in payAnswerCode (1 = user canceled). A sign-in ("login") answers a
// token for a stand-in account. Which stores are supported, the unpaid answer and a pending
// purchase are settings (none / 1 / none by default); every call is recorded for a run to read.
package com.ssjj.common.thrid_sdk_factory;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FNThirdSdkFactory {

    /** A recorded call: "pay", "setPayListener" or the invoked action, with its arguments. */
    public static class Call {
        public final String name;
        public final FNThirdSdkType type;
        public final FNThirdSdkProduct product;
        public final FNThirdSdkParams params;

        Call(String name, FNThirdSdkType type, FNThirdSdkProduct product, FNThirdSdkParams params) {
            this.name = name;
            this.type = type;
            this.product = product;
            this.params = params;
        }
    }

    private static final FNThirdSdkFactory instance = new FNThirdSdkFactory();

    /** Setting: the store types that can pay. */
    public final Set<FNThirdSdkType> supportedPay = new HashSet<FNThirdSdkType>();
    /** Setting: the response code a store answers a purchase with. */
    public int payAnswerCode = 1;
    /** Setting: an unconsumed purchase per store, reported to setPayListener until consumed. */
    public final Map<FNThirdSdkType, FNThirdSdkParams> pendingPurchases = new HashMap<FNThirdSdkType, FNThirdSdkParams>();
    public final List<Call> calls = new ArrayList<Call>();

    public static FNThirdSdkFactory getInstance() {
        return instance;
    }

    public boolean isSupportPay(FNThirdSdkType type) {
        return supportedPay.contains(type);
    }

    public void pay(Activity activity, FNThirdSdkType type, FNThirdSdkProduct product, FNThirdSdkParams params, FNThirdSdkCallback callback) {
        Log.i("FNThirdSdkFactory", "pay " + type + " " + product.productId);
        calls.add(new Call("pay", type, product, params));
        if (callback != null) {
            FNThirdSdkParams answer = new FNThirdSdkParams();
            answer.add("responseCode", String.valueOf(payAnswerCode));
            callback.onCallback(payAnswerCode == 0 ? 0 : 1, payAnswerCode == 0 ? "paid" : "unpaid", answer);
        }
    }

    public void setPayListener(Activity activity, FNThirdSdkType type, FNThirdSdkParams params, FNThirdSdkCallback callback) {
        calls.add(new Call("setPayListener", type, null, params));
        FNThirdSdkParams pending = pendingPurchases.get(type);
        if (pending != null && callback != null) {
            callback.onCallback(0, "pending purchase", pending);
        }
    }

    public void invoke(Activity activity, String action, FNThirdSdkType type, FNThirdSdkParams params, FNThirdSdkCallback callback) {
        Log.i("FNThirdSdkFactory", "invoke " + action + " " + type);
        calls.add(new Call(action, type, null, params));
        if (action.endsWith("ConsumePurchase")) {
            pendingPurchases.remove(type);
        } else if ("login".equals(action) && callback != null) {
            FNThirdSdkParams answer = new FNThirdSdkParams();
            answer.add("token", type.name().toLowerCase() + "-standin-token");
            callback.onCallback(0, "login", answer);
        }
    }
}
