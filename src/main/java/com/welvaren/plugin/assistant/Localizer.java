/*
 * Passes text to the base SDK's LocaleStrings.translate for the assistant.
 */
package com.welvaren.plugin.assistant;

import com.welvaren.base.plugin.base.init.resource.LocaleStrings;

public class Localizer {
	public static String localize(String text) {
		return LocaleStrings.translate(text);
	}
}
