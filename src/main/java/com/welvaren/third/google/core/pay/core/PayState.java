package com.welvaren.third.google.core.pay.core;

/**
 * The outcome of a Google purchase, handed to the pay callback as SdkConfig "code".
 */
public enum PayState {
    STATE_SUCCESS("0"),
    STATE_CANCEL("1"),
    STATE_FAILED("2"),
    STATE_CREATE_ORDER_FAILED("3"),
    STATE_NOT_SUPPORTED("4"),
    STATE_REPLENISH_UN_CONSUME_ORDER_EXIST("5");

    private final String code;

    PayState(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * The state of a Play Billing response code: 0 OK, 1 USER_CANCELED, 3 BILLING_UNAVAILABLE (the
     * store app is too old for this billing version), 7 ITEM_ALREADY_OWNED (an earlier purchase is
     * not consumed yet); any other code is a failure.
     */
    public static PayState fromResponseCode(String responseCode) {
        if ("0".equals(responseCode)) {
            return STATE_SUCCESS;
        } else if ("1".equals(responseCode)) {
            return STATE_CANCEL;
        } else if ("3".equals(responseCode)) {
            return STATE_NOT_SUPPORTED;
        } else if ("7".equals(responseCode)) {
            return STATE_REPLENISH_UN_CONSUME_ORDER_EXIST;
        }
        return STATE_FAILED;
    }
}
