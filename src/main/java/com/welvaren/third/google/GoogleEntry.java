/*
 * Handles Google sign-in, purchases and recovery of unconsumed purchases through the platform SDK
 * factory, reaching the order server over HTTP. The setters fill shared user state (order URL,
 * common params, uid, server id, token). Every order request and store product reads that state
 * when it is built, so the setters must run before pay or checkOrder. pay creates a server order,
 * buy then hands the product to the store with that order id, and finish reports one result to the
 * caller. checkOrder registers a pay listener that reports each unconsumed purchase to the same
 * URL and consumes it only after the server accepts it.
 */
package com.welvaren.third.google;

import android.app.Activity;
import android.content.Context;

import com.ssjj.common.thrid_sdk_factory.FNThirdSdkCallback;
import com.ssjj.common.thrid_sdk_factory.FNThirdSdkFactory;
import com.ssjj.common.thrid_sdk_factory.FNThirdSdkParams;
import com.ssjj.common.thrid_sdk_factory.FNThirdSdkProduct;
import com.ssjj.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.third.base.PlatformSdk;
import com.welvaren.third.callback.ActivityResultHandler;
import com.welvaren.third.google.core.pay.core.PayState;
import com.welvaren.third.google.core.pay.core.order.GooglePayOrder;
import com.welvaren.third.model.SdkConfig;
import com.welvaren.third.util.EncodeUtil;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse;
import com.welvaren.utils.result.ResponseParser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Google sign-in and Google Play billing. A purchase first creates an order on the order server,
 * then goes to the store; unconsumed purchases are reported to the order server and then consumed.
 */
public class GoogleEntry {
    private static final String TAG = "GooglePay";
    private static GoogleEntry instance;
    /**
     * Every order request posts here, and it stays empty until setOrderUrl is called.
     */
    private String orderUrl = "";
    /**
     * The setter keeps the given map itself, and its entries are added to every order request.
     */
    private Map<String, String> commonParams = new HashMap<String, String>();
    private String uid = "";
    private String serverId = "";
    private String accessToken = "";
    /**
     * This flag is only written to the checkOrder log.
     */
    private boolean isEnterGame;
    /**
     * Used only by login(Activity); if it is still null, PlatformSdk logs the result instead of
     * reporting it.
     */
    private ActivityResultHandler loginHandler;

    public static GoogleEntry getInstance() {
        if (instance == null) {
            synchronized (GoogleEntry.class) {
                // The check is repeated under the lock so that two racing threads create only one
                // instance.
                if (instance == null) {
                    instance = new GoogleEntry();
                }
            }
        }
        return instance;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    public void setCommonParams(Map<String, String> commonParams) {
        this.commonParams = commonParams;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setEnterGame(boolean isEnterGame) {
        this.isEnterGame = isEnterGame;
    }

    /**
     * The handler that login(Activity) reports to.
     */
    public void setLoginHandler(ActivityResultHandler handler) {
        loginHandler = handler;
    }

    public void login(Activity activity) {
        // Uses whatever handler setLoginHandler stored last.
        login(activity, loginHandler);
    }

    public void login(Activity activity, ActivityResultHandler handler) {
        // There is no alias, so the result config carries the token only under "token".
        PlatformSdk.login(activity, FNThirdSdkType.GOOGLE, null, handler);
    }

    public void logout() {
        PlatformSdk.logout(FNThirdSdkType.GOOGLE);
    }

    /** A request to the order server with the user's common fields. */
    private HttpRequest.Builder orderRequest() {
        // The fields are read when the builder is made, so a later setter call does not change a
        // request that is already built.
        return new HttpRequest.Builder()
                .setMethod(HttpRequest.HttpMethod.POST)
                .setUrl(orderUrl)
                .addParams(commonParams)
                .addParam("uid", uid)
                .addParam("oauth_token", accessToken)
                .addParam("server_id", serverId);
    }

    /**
     * Creates the order on the order server, then buys the product in the store. The handler gets
     * code 0 when paid, else code 1 with SdkConfig "code" = the PayState's code.
     */
    public void pay(final Context context, final GooglePayOrder order, final ActivityResultHandler handler) {
        HttpRequest request = orderRequest()
                .addParam("role_id", order.getRoleId())
                .addParam("role_level", order.getRoleLevel())
                .addParam("product_id", order.getProductId())
                .addParam("did", order.getDid())
                .addParam("callback_info", EncodeUtil.encode(order.getCallbackInfo()))
                .build();
        HttpHelper.getInstance().send(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                ResponseParser.parseJson(httpResponse.getBody(), new ResponseParser.ParseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        // The server's order_id becomes the store product's callbackInfo; a
                        // missing one is sent as an empty string.
                        buy(context, order, json.optString("order_id"), handler);
                    }

                    @Override
                    public void onFailed(String errorCode, JSONObject data) {
                        // Every failure before the store is reached, whether server-reported, a
                        // parse error or a network error, gives STATE_CREATE_ORDER_FAILED.
                        finish(handler, PayState.STATE_CREATE_ORDER_FAILED, data.optString("msg"));
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseException(e);
                        finish(handler, PayState.STATE_CREATE_ORDER_FAILED, e.getMessage());
                    }
                });
            }

            @Override
            public void onFailure(HttpError httpError) {
                finish(handler, PayState.STATE_CREATE_ORDER_FAILED, httpError.getMessage());
            }
        });
    }

    private void buy(final Context context, GooglePayOrder order, String orderId, final ActivityResultHandler handler) {
        FNThirdSdkProduct product = new FNThirdSdkProduct();
        product.productId = order.getProductId();
        // The store product carries the user's access token, not anything taken from the order.
        product.token = accessToken;
        product.uid = uid;
        product.roleId = order.getRoleId();
        product.serverId = serverId;
        // The server order id travels with the purchase, linking the store payment to that order.
        product.callbackInfo = orderId;
        // context must be an Activity, or this cast throws.
        FNThirdSdkFactory.getInstance().pay((Activity) context, FNThirdSdkType.GOOGLE, product, new FNThirdSdkParams(), new FNThirdSdkCallback() {
            @Override
            public void onCallback(int status, String message, FNThirdSdkParams params) {
                // Status 0 is success; any other status maps the store's responseCode through
                // PayState.
                PayState state = status == 0 ? PayState.STATE_SUCCESS : PayState.fromResponseCode(params.get("responseCode"));
                // When an unconsumed purchase already exists, checkOrder starts reporting and
                // consuming it, while this attempt still ends with a failure code.
                if (state == PayState.STATE_REPLENISH_UN_CONSUME_ORDER_EXIST) {
                    checkOrder(context);
                }
                finish(handler, state, message);
            }
        });
    }

    /**
     * The handler gets code 0 only for STATE_SUCCESS. A network failure during order creation
     * gives code 1, with "code" set to STATE_CREATE_ORDER_FAILED's code and the error message.
     */
    private void finish(ActivityResultHandler handler, PayState state, String msg) {
        Ut.logBaseI(TAG, "Google pay " + state + ": " + msg);
        SdkConfig config = new SdkConfig();
        config.setString("code", state.getCode());
        handler.onCallback(state == PayState.STATE_SUCCESS ? 0 : 1, msg, config);
    }

    /**
     * Reports each purchase the store still holds unconsumed to the order server with the user's
     * data, and consumes it once the server accepts it.
     */
    public void checkOrder(final Context context) {
        Ut.logBaseI(TAG, "checkOrder uid:" + uid + ", enterGame:" + isEnterGame);
        // Each callback with status 0 carries one purchase's product id, store order id and
        // purchase token.
        FNThirdSdkFactory.getInstance().setPayListener((Activity) context, FNThirdSdkType.GOOGLE, new FNThirdSdkParams(), new FNThirdSdkCallback() {
            @Override
            public void onCallback(int status, String message, FNThirdSdkParams params) {
                // Callbacks with a non-zero status are dropped without a log.
                if (status != 0) {
                    return;
                }
                final String productId = params.get("productId");
                final String purchaseToken = params.get("purchaseToken");
                // Uses the same URL and common fields as pay, but carries the store order id and
                // the encoded purchase token in place of the role fields.
                HttpRequest request = orderRequest()
                        .addParam("product_id", productId)
                        .addParam("order_id", params.get("orderId"))
                        .addParam("purchase_token", EncodeUtil.encode(purchaseToken))
                        .build();
                HttpHelper.getInstance().send(request, new HttpCallback() {
                    @Override
                    public void onSuccess(HttpResponse httpResponse) {
                        // The body is parsed only for success or failure, and the result string is
                        // not used.
                        ResponseParser.parse(httpResponse.getBody(), new ResponseParser.ParseCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                FNThirdSdkParams consume = new FNThirdSdkParams();
                                consume.add("productId", productId);
                                consume.add("purchaseToken", purchaseToken);
                                // Consumption happens only after the server has accepted the
                                // report. Its outcome is not checked, since no callback is given.
                                FNThirdSdkFactory.getInstance().invoke((Activity) context, "GoogleConsumePurchase", FNThirdSdkType.GOOGLE, consume, null);
                                Ut.logBaseI(TAG, "Google补单成功：" + productId);
                            }

                            @Override
                            public void onFailed(String errorCode, JSONObject data) {
                                // When the server refuses the report, the purchase is only logged
                                // and is not consumed.
                                Ut.logBaseE(TAG, "Google补单失败: " + data.optString("msg"));
                            }

                            @Override
                            public void onException(Exception e) {
                                Ut.logBaseException(e);
                            }
                        });
                    }

                    @Override
                    public void onFailure(HttpError httpError) {
                        // A network failure likewise leaves the purchase unconsumed.
                        Ut.logBaseE(TAG, "Google补单失败，网络异常：" + httpError.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Ends the store connection.
     */
    public void purchaseRelease() {
        // Passes no activity and no callback.
        FNThirdSdkFactory.getInstance().invoke(null, "GoogleEndConnection", FNThirdSdkType.GOOGLE, new FNThirdSdkParams(), null);
    }
}
