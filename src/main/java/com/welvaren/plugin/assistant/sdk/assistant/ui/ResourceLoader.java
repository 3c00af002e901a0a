/*
 * Passes drawable lookups by name straight to the base module's ConfigFileLoader and returns its
 * result.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ui;

import android.graphics.drawable.Drawable;

import com.welvaren.base.plugin.base.init.resource.ConfigFileLoader;

public class ResourceLoader {
	public static Drawable loadDrawable(String name) {
		return ConfigFileLoader.loadDrawable(name);
	}
}
