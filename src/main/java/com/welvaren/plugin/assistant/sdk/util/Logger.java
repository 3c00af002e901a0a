package com.welvaren.plugin.assistant.sdk.util;

import android.content.Context;

import com.welvaren.utils.Ut;

public class Logger {
	public static void debug(String tag, String msg) {
		Ut.logAssistantI(tag, msg);
	}

	/** A toast for testers: shown only when the SDK's log is on. */
	public static void show(Context context, String msg) {
		Ut.showLogToast(context, msg);
	}
}
