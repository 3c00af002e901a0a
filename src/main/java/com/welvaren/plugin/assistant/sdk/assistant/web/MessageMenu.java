/*
 * Builds and shows a frameless dialog with a vertical list of text rows, one per message in list
 * order. Each row is wired to UserCenterWeb's click listener for its message. An empty list still
 * shows the dialog, with no rows.
 */
package com.welvaren.plugin.assistant.sdk.assistant.web;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.plugin.assistant.sdk.assistant.AssistantUtil;
import com.welvaren.plugin.assistant.sdk.assistant.message.Message;
import com.welvaren.plugin.assistant.sdk.assistant.message.MessageList;
import com.welvaren.plugin.assistant.sdk.assistant.ui.DialogFactory;

/** The assistant's message list: one row per message; a click opens the message. */
public class MessageMenu {
	public static void show(Context context, MessageList list) {
		Dialog dialog = DialogFactory.create(context);
		LinearLayout menu = new LinearLayout(context);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.setBackgroundColor(-13092808);
		for (Message message : list.messages) {
			TextView row = new TextView(context);
			row.setText(message.title);
			row.setTextColor(Color.WHITE);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(AssistantUtil.dip2px(16), 0, AssistantUtil.dip2px(16), 0);
			// The listener receives this menu's context and the row's own message.
			row.setOnClickListener(new UserCenterWeb.NoticeClickListener(context, message));
			// A width of -1 is MATCH_PARENT, and each row is 48dp high.
			menu.addView(row, new LinearLayout.LayoutParams(-1, AssistantUtil.dip2px(48)));
		}
		dialog.setContentView(menu);
		dialog.show();
	}
}
