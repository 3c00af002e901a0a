/*
 * Returns a dialog that is not yet shown; callers set its content view and then call show.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/** A dialog without title or frame, for the assistant's pages. */
public class DialogFactory {
	public static Dialog create(Context context) {
		Dialog dialog = new Dialog(context);
		// Window features must be requested before content is set, which callers do after create
		// returns.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return dialog;
	}
}
