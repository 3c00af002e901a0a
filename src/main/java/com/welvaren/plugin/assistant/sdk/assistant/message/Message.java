package com.welvaren.plugin.assistant.sdk.assistant.message;

/**
 * One entry of the assistant's message list. content is a Notice (action SHOW_NOTICE), a
 * SocietyMessage (SHOW_SOCIETY) or a UrlMessage.
 */
public class Message {
	public String action;
	public int type;
	public String title;
	public Object content;
}
