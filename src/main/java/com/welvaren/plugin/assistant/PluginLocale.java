/*
 * Returns the current language as the base module's LanguageManager reports it.
 */
package com.welvaren.plugin.assistant;

import com.welvaren.base.plugin.base.LanguageManager;

public class PluginLocale {
	public static String getLanguage() {
		return LanguageManager.getCurrentLanguage();
	}
}
