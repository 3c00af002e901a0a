/*
 * Holds one purchase's eight strings, set once in the constructor and read through getters; the
 * store entries and the Google subclass pass it on unchanged.
 */
package com.welvaren.third.model;

/**
 * One purchase as the stores and the order server need it.
 */
public class PayOrder {
    /**
     * All fields are final, so an order cannot change after construction; nothing here checks for
     * null or empty values.
     */
    private final String productId;
    private final String serverId;
    private final String uid;
    private final String roleId;
    private final String roleLevel;
    private final String token;
    private final String did;
    private final String callbackInfo;

    /**
     * Arguments are stored in the order given; since all eight are strings, swapping two at a call
     * site still compiles, so callers must match this parameter order.
     */
    public PayOrder(String productId, String serverId, String uid, String roleId, String roleLevel,
                    String token, String did, String callbackInfo) {
        this.productId = productId;
        this.serverId = serverId;
        this.uid = uid;
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.token = token;
        this.did = did;
        this.callbackInfo = callbackInfo;
    }

    public String getProductId() {
        return productId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getUid() {
        return uid;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getToken() {
        return token;
    }

    public String getDid() {
        return did;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }
}
