package com.welvaren.base.plugin.base.init.resource;

/**
 * The SDK's texts. The keys are the default language's (zh_tw) text, which is also the text shown.
 */
public class LocaleStrings {

	public static String translate(String defaultText) {
		return defaultText;
	}
}
