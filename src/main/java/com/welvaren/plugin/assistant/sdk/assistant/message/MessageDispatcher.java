package com.welvaren.plugin.assistant.sdk.assistant.message;

import android.content.Context;

import com.welvaren.plugin.assistant.sdk.assistant.manager.AssistantManager;
import com.welvaren.plugin.assistant.sdk.assistant.web.UserCenterWeb;
import com.welvaren.plugin.assistant.sdk.util.Logger;

/**
 * Handles a clicked message by its action: SHOW_WEB opens the page in the user center's own
 * dialog. The click listener then opens the message by its type.
 */
public class MessageDispatcher {
	public static void dispatch(Message msg) {
		Logger.debug("MessageDispatcher", "dispatch, action = " + msg.action + ", type = " + msg.type);
		Context context = AssistantManager.getInstance().getContext();
		if (context != null && "SHOW_WEB".equalsIgnoreCase(msg.action) && msg.content instanceof UrlMessage
				&& UserCenterWeb.isValidUrl(((UrlMessage) msg.content).url)) {
			UserCenterWeb.showWebMessage(context, msg);
		}
	}
}
