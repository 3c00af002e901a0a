/*
 * Writes the push flag synchronously; PushConfig.init must have run first, because prefs() needs
 * the context it stores.
 */
package com.welvaren.plugin.assistant.sdk.assistant.push;

public class PushSwitch {
	public static final String KEY_ENABLED = "push_enabled";

	public static void setEnabled(boolean enabled) {
		PushConfig.prefs().edit().putBoolean(KEY_ENABLED, enabled).commit();
	}
}
