/*
 * Shared helpers for the assistant: dp-to-pixel conversion with the system density, drawable
 * lookup by name through ResourceLoader, and typed reads and writes of one private preferences
 * file. The screen size fields are plain statics that hold 0 until AssistantManager.open fills
 * them.
 */
package com.welvaren.plugin.assistant.sdk.assistant;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.welvaren.plugin.assistant.sdk.assistant.ui.ResourceLoader;

public class AssistantUtil {
	private static final String PREF_NAME = "welvaren_assistant";

	/** The screen size in pixels, set by AssistantManager when the assistant opens. */
	public static int screenWidth;
	public static int screenHeight;

	public static int dip2px(float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	public static Drawable getDrawable(String name) {
		return ResourceLoader.loadDrawable(name);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static int getPref(Context context, String key, int def) {
		return prefs(context).getInt(key, def);
	}

	public static long getPref(Context context, String key, long def) {
		return prefs(context).getLong(key, def);
	}

	public static String getPref(Context context, String key, String def) {
		return prefs(context).getString(key, def);
	}

	public static void putPref(Context context, String key, int value) {
		// commit writes synchronously on the calling thread before it returns.
		prefs(context).edit().putInt(key, value).commit();
	}

	public static void putPref(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}

	public static void putPref(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}
}
