package com.welvaren.plugin.assistant.sdk.assistant.push;

import android.content.Context;
import android.content.SharedPreferences;

/** Where the push settings are kept; init must run before PushSwitch is used. */
public class PushConfig {
	private static Context appContext;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	static SharedPreferences prefs() {
		return appContext.getSharedPreferences("welvaren_assistant_push", Context.MODE_PRIVATE);
	}
}
