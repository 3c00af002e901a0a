/*
 * Content for every other action; its flag defaults of 1 match MessageList.parse.
 */
package com.welvaren.plugin.assistant.sdk.assistant.message;

public class UrlMessage {
	public String url;
	public int style;
	public int showClose = 1;
	public int showBack = 1;
	public int appendQuery = 1;
}
