/*
 * Shows a message to the user as a toast through Ut.
 */
package com.welvaren.plugin.assistant.sdk.util;

import android.content.Context;

import com.welvaren.utils.Ut;

public class Toaster {
	public static void show(Context context, String msg) {
		Ut.toastMsg(context, msg);
	}
}
