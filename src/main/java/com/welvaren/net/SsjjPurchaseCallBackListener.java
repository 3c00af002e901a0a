package com.welvaren.net;

/**
 * The game's purchase listener, handed through PaymentManager.pay.
 */
public interface SsjjPurchaseCallBackListener {
}
