/*
 * Forwards an exception to Ut's common exception log and does nothing more.
 */
package com.welvaren.plugin.assistant.sdk.util;

import com.welvaren.utils.Ut;

public class ExceptionReporter {
	public static void report(Exception e) {
		Ut.logCommonException(e);
	}
}
