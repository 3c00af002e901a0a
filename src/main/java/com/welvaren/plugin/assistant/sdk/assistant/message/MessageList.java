/*
 * Turns the server's message JSON into Message objects in array order, choosing each entry's
 * content type from its action.
 */
package com.welvaren.plugin.assistant.sdk.assistant.message;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class MessageList {
	public ArrayList<Message> messages = new ArrayList<Message>();

	/** Reads {"messages":[{"action","type","title","content":{...}}]} as the server sends it. */
	public static MessageList parse(JSONObject json) {
		MessageList list = new MessageList();
		// A missing or non-array "messages" value gives an empty list, not an error.
		JSONArray array = json.optJSONArray("messages");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			// Entries that are not objects are skipped, so the list can be shorter than the array.
			if (item == null) {
				continue;
			}
			Message msg = new Message();
			msg.action = item.optString("action");
			msg.type = item.optInt("type");
			msg.title = item.optString("title");
			JSONObject c = item.optJSONObject("content");
			if (c == null) {
				// A missing content object still yields typed content with default values, so
				// content is never null.
				c = new JSONObject();
			}
			// The action match ignores case; any other action, including an empty one, falls
			// through to UrlMessage.
			if ("SHOW_NOTICE".equalsIgnoreCase(msg.action)) {
				Notice notice = new Notice();
				notice.id = c.optInt("id");
				notice.url = c.optString("url");
				notice.showCount = c.optInt("showCount");
				notice.startTime = c.optLong("startTime");
				notice.endTime = c.optLong("endTime");
				notice.updateTime = c.optLong("updateTime");
				msg.content = notice;
			} else if ("SHOW_SOCIETY".equalsIgnoreCase(msg.action)) {
				SocietyMessage society = new SocietyMessage();
				society.url = c.optString("url");
				msg.content = society;
			} else {
				UrlMessage url = new UrlMessage();
				url.url = c.optString("url");
				url.style = c.optInt("style");
				// Absent flags default to 1, matching UrlMessage's field defaults; content {}
				// gives style 0 and showClose 1.
				url.showClose = c.optInt("showClose", 1);
				url.showBack = c.optInt("showBack", 1);
				url.appendQuery = c.optInt("appendQuery", 1);
				msg.content = url;
			}
			list.messages.add(msg);
		}
		return list;
	}
}
