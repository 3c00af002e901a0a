/*
 * Runs a Catappult purchase in two steps. First, pay posts the order to the developer server held
 * in orderUrl. When the JSON reply has a non-empty pay_url, it starts the Catappult SDK payment
 * with that URL as the product's callbackInfo. Every failure goes to the same onPayUrlFailed path,
 * which logs and shows a toast: a network error, a failed result, a parse exception or an empty
 * pay_url. The PurchaseHandler methods hasLib, init and invoke do nothing and return false.
 */
package com.welvaren.third.catappult.core;

import android.app.Activity;
import android.content.Context;

import com.ssjj.common.thrid_sdk_factory.FNThirdSdkFactory;
import com.ssjj.common.thrid_sdk_factory.FNThirdSdkParams;
import com.ssjj.common.thrid_sdk_factory.FNThirdSdkProduct;
import com.ssjj.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.third.base.interfaces.PurchaseHandler;
import com.welvaren.third.callback.ActivityResultHandler;
import com.welvaren.third.model.PayOrder;
import com.welvaren.third.model.SdkConfig;
import com.welvaren.utils.Ut;
import com.welvaren.utils.result.ResponseParser;
import com.welvaren.utils.common.config.ServerConfig;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse;

import org.json.JSONObject;

public class CatappultPurchaseImpl implements PurchaseHandler {
    /**
     * Set through setPayUrl. Despite that name, it holds the URL that the pay-URL request is
     * posted to.
     */
    private String orderUrl = "";

    /**
     * 设置为开发者的获取支付链接地址
     */
    public void setPayUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    /**
     * 支付
     */
    public void pay(final Context context, final PayOrder order) {
        PayUrlCallback callback = new PayUrlCallback() {
            @Override
            public void onPayUrl(String payUrl) {
                Ut.logBaseI("CatappultPay", "create osp url successful:" + payUrl);
                FNThirdSdkProduct product = new FNThirdSdkProduct();
                product.productId = order.getProductId();
                // The server's pay URL replaces the order's own callbackInfo. The order's value
                // went only to the server, in the request.
                product.callbackInfo = payUrl;
                // context must be an Activity because of the cast, and no result callback is
                // passed to the SDK.
                FNThirdSdkFactory.getInstance().pay((Activity) context, FNThirdSdkType.CATAPPULT, product, new FNThirdSdkParams(), null);
            }

            @Override
            public void onPayUrlFailed(String msg) {
                Ut.logBaseE("CatappultPay", "create osp url failed: " + msg);
                //接CP下单接口失败，则提示
                Ut.toastMsg(context, msg);
            }
        };
        requestPayUrl(order, callback);
    }
    /**
     * 请求支付链接
     */
    @SuppressWarnings("unchecked")
    private void requestPayUrl(PayOrder order, final PayUrlCallback callback) {
        HttpRequest httpRequest = new HttpRequest.Builder()
                .setUrl(orderUrl)
                .setMethod(HttpRequest.HttpMethod.POST)
                .addParams(ServerConfig.getInstance().getCommonParams())
                .addParam("pay_type_key", "catappult")
                .addParam("product_id", order.getProductId())
                .addParam("callback_info", order.getCallbackInfo()).build();

        // Optional fields are added after build, and only when non-empty. For example, a null or
        // empty serverId leaves server_id out of the request.
        if (!Ut.isStringEmpty(order.getServerId())) {
            httpRequest.getParams().add("server_id", order.getServerId());
        }
        if (!Ut.isStringEmpty(order.getRoleId())) {
            httpRequest.getParams().add("role_id", order.getRoleId());
        }

        HttpHelper.getInstance().send(httpRequest, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                // Unlike the Amazon flow, the HTTP success flag is not checked here; the body goes
                // straight to the JSON parser.
                ResponseParser.parseJson(httpResponse.getBody(), new ResponseParser.ParseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        // A missing pay_url defaults to an empty string, so absent and empty
                        // values both take the failure branch with a fixed message.
                        String payUrl = Ut.getJsonString(json, "pay_url", "");
                        if (!Ut.isStringEmpty(payUrl)) {
                            // pay always passes a callback, but these null checks keep the method
                            // usable without one.
                            if (callback != null) {
                                callback.onPayUrl(payUrl);
                            }
                        } else {
                            if (callback != null) {
                                callback.onPayUrlFailed("create osp url failed");
                            }
                        }
                    }

                    @Override
                    public void onFailed(String resultInfo, JSONObject content) {
                        if (callback != null) {
                            callback.onPayUrlFailed(resultInfo);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseException(e);
                        if (callback != null) {
                            callback.onPayUrlFailed(e.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onFailure(HttpError httpError) {
                if (callback != null) {
                    callback.onPayUrlFailed(httpError.getMessage());
                }
            }
        });
    }

    private interface PayUrlCallback {
        void onPayUrl(String payUrl);

        void onPayUrlFailed(String error);
    }

    @Override
    public boolean hasLib() {
        return false;
    }

    @Override
    public boolean init(Context context, SdkConfig sdkConfig, ActivityResultHandler handler) {
        return false;
    }

    public boolean invoke(String action, SdkConfig sdkConfig, ActivityResultHandler handler) {
        return false;
    }
}
