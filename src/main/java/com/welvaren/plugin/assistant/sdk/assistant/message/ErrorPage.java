package com.welvaren.plugin.assistant.sdk.assistant.message;

/**
 * Shown in place of a page that failed to load. Its link loads "error.html", which the user
 * center's web client turns back into the failing URL.
 */
public class ErrorPage {
	public static final String html = "<html><head><meta name=\"viewport\" content=\"width=device-width\"/></head>"
			+ "<body style=\"text-align:center;padding-top:40px\"><p>Network error</p>"
			+ "<a href=\"error.html\">Reload</a></body></html>";
}
