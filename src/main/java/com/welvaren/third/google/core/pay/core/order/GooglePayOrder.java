package com.welvaren.third.google.core.pay.core.order;

import com.welvaren.third.model.PayOrder;

/**
 * A Google Play purchase; the same fields as PayOrder.
 */
public class GooglePayOrder extends PayOrder {

    public GooglePayOrder(String productId, String serverId, String uid, String roleId, String roleLevel,
                          String token, String did, String callbackInfo) {
        super(productId, serverId, uid, roleId, roleLevel, token, did, callbackInfo);
    }
}
