/*
 * Content of a SHOW_SOCIETY message; only its page URL is read.
 */
package com.welvaren.plugin.assistant.sdk.assistant.message;

public class SocietyMessage {
	public String url;
}
