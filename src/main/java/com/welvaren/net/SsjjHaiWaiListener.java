package com.welvaren.net;

/**
 * Result callback of the SDK's calls.
 */
public interface SsjjHaiWaiListener {

    void onCallback(int code, String msg, SsjjHaiWaiParams params);
}
