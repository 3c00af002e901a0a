package com.welvaren.base.plugin.base.utils;

import java.util.Locale;

public class UserNameFormatter {

	/** The name as the server keeps it: trimmed and lower-cased; null gives "". */
	public static String format(String name) {
		if (name == null) {
			return "";
		}
		return name.trim().toLowerCase(Locale.ENGLISH);
	}
}
