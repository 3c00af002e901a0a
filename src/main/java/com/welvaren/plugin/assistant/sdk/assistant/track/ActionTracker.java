package com.welvaren.plugin.assistant.sdk.assistant.track;

import com.welvaren.plugin.assistant.sdk.util.Logger;

/** Logs each user action in the assistant's pages. */
public class ActionTracker {
	public static void onAction() {
		Logger.debug("ActionTracker", "onAction");
	}
}
