package com.welvaren.base.plugin.base;

import java.util.Locale;

public class LanguageManager {

	/**
	 * The SDK language code of the device locale: zh_tw (Traditional Chinese, also HK and MO),
	 * zh_cn, jp, kr, else the locale's language code (en, th, vi, ...).
	 */
	public static String getCurrentLanguage() {
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		if ("zh".equals(language)) {
			String country = locale.getCountry();
			if ("Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
				return "zh_tw";
			}
			return "zh_cn";
		}
		if ("ja".equals(language)) {
			return "jp";
		}
		if ("ko".equals(language)) {
			return "kr";
		}
		return language;
	}
}
