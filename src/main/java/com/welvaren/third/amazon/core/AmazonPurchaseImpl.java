/*
 * Bridges Amazon purchases through FNThirdSdkFactory. pay hands an order to the Amazon SDK.
 * setPayListener registers a listener that, for each unconsumed purchase the SDK reports, posts
 * the receipt to the developer's order URL and asks the SDK to consume it only after the server
 * accepts it. orderUrl is the one piece of shared state; the listener reads it when a purchase
 * arrives, so setOrderUrl must run before any purchase is reported. The PurchaseHandler methods
 * hasLib, init and invoke do nothing and return false.
 */
package com.welvaren.third.amazon.core;

import android.app.Activity;
import android.content.Context;

import com.ssjj.common.thrid_sdk_factory.FNThirdSdkCallback;
import com.ssjj.common.thrid_sdk_factory.FNThirdSdkFactory;
import com.ssjj.common.thrid_sdk_factory.FNThirdSdkParams;
import com.ssjj.common.thrid_sdk_factory.FNThirdSdkProduct;
import com.ssjj.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.third.base.interfaces.PurchaseHandler;
import com.welvaren.third.callback.ActivityResultHandler;
import com.welvaren.third.model.PayOrder;
import com.welvaren.third.model.SdkConfig;
import com.welvaren.third.util.EncodeUtil;
import com.welvaren.utils.Ut;
import com.welvaren.utils.result.ResponseParser;
import com.welvaren.utils.common.config.ServerConfig;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse;

import org.json.JSONObject;

public class AmazonPurchaseImpl implements PurchaseHandler {
    /**
     * Starts empty and is set through setOrderUrl. The listener reads it when the request is
     * built, not when the listener is registered.
     */
    private String orderUrl = "";

    /**
     * 处理未消耗的商品
     */
    @SuppressWarnings("unchecked")
    public void setPayListener(Activity activity) {
        FNThirdSdkFactory.getInstance().setPayListener(activity, FNThirdSdkType.AMAZON, new FNThirdSdkParams(), new FNThirdSdkCallback() {
            @Override
            public void onCallback(int status, String message, FNThirdSdkParams params) {
                // Any non-zero status from the SDK is ignored, so only successful purchase reports
                // reach the server.
                if (status != 0) {
                    return;
                }
                final String productId = params.get("productId");
                final String callbackInfo = params.get("callbackInfo");
                final String roleId = params.get("roleId");
                final String server = params.get("serverId");
                final String receiptId = params.get("receipt_id");
                final String amazonId = params.get("amazon_user_id");
                final String oauthToken = params.get("token");
                Ut.logBaseI("AmazonPay", "Amazon客户端存未消耗订单：productId = " + productId + ", receiptId = " + receiptId);

                // The receipt ID and Amazon user ID pass through EncodeUtil. The other values are
                // sent as the SDK reported them, alongside the common server parameters.
                HttpRequest request = new HttpRequest.Builder()
                        .setMethod(HttpRequest.HttpMethod.POST)
                        .setUrl(orderUrl)
                        .addParams(ServerConfig.getInstance().getCommonParams())
                        .addParam("product_id", productId)
                        .addParam("originalData", EncodeUtil.encode(receiptId))
                        .addParam("amazon_id", EncodeUtil.encode(amazonId))
                        .addParam("callback_info", callbackInfo)
                        .addParam("oauth_token", oauthToken)
                        .addParam("roleId", roleId)
                        .addParam("server_id", server)
                        .build();
                HttpHelper.getInstance().send(request, new HttpCallback() {
                    @Override
                    public void onSuccess(HttpResponse httpResponse) {
                        // A response that is not a success is dropped without logging, and the
                        // purchase is left unconsumed.
                        if (httpResponse.isSuccess()) {
                            ResponseParser.parse(httpResponse.getBody(), new ResponseParser.ParseCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    // Consumption waits until the server body parses as a success,
                                    // so a purchase the server rejected is never consumed here.
                                    FNThirdSdkParams params = new FNThirdSdkParams();
                                    params.add("productId", productId);
                                    params.add("receipt_id", receiptId);
                                    // Because the callback is null, the result of the consume call
                                    // is not observed.
                                    FNThirdSdkFactory.getInstance().invoke(activity, "HwAmazonConsumePurchase", FNThirdSdkType.AMAZON, params, null);
                                    // message here is the SDK listener's message captured from
                                    // onCallback, not the server's result.
                                    Ut.logBaseI("AmazonPay", "Amazon消费成功：" + message);
                                }

                                @Override
                                public void onFailed(String message, JSONObject content) {
                                    Ut.logBaseE("AmazonPay", "Amazon下单失败: "+message);
                                }

                                @Override
                                public void onException(Exception e) {
                                    Ut.logBaseException(e);
                                    Ut.logBaseE("AmazonPay", "Amazon下单异常：" + e.getMessage());
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(HttpError httpError) {
                        Ut.logBaseE("AmazonPay", "Amazon下单失败，网络异常："+httpError.getMessage());
                    }
                });

            }
        });
    }

    /**
     * 设置CP下单链接
     */
    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    /**
     * 请求Amazon支付
     */
    @SuppressWarnings("unchecked")
    public void pay(final Context context, PayOrder order) {
        FNThirdSdkProduct product = new FNThirdSdkProduct();
        product.productId = order.getProductId();
        product.token = order.getToken();
        product.uid = order.getUid();
        product.roleId = order.getRoleId();
        product.serverId = order.getServerId();
        product.callbackInfo = order.getCallbackInfo();

        // context must be an Activity because of the cast. The order fields are copied onto the
        // product as they are, and no result callback is registered.
        FNThirdSdkFactory.getInstance().pay((Activity) context, FNThirdSdkType.AMAZON, product, new FNThirdSdkParams(), null);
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
