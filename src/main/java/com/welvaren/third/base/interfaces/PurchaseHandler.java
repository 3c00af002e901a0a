/*
 * Contract for a purchase module: whether its library is present, and init with config and a
 * result handler.
 */
package com.welvaren.third.base.interfaces;

import android.content.Context;

import com.welvaren.third.callback.ActivityResultHandler;
import com.welvaren.third.model.SdkConfig;

public interface PurchaseHandler {
    boolean hasLib();

    boolean init(Context context, SdkConfig sdkConfig, ActivityResultHandler handler);
}
