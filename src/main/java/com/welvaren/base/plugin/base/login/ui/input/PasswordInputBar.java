/*
 * Turns the base row's toggle into a show/hide switch by swapping the edit text's input type
 * between two password variations, with a matching icon swap.
 */
package com.welvaren.base.plugin.base.login.ui.input;

import android.content.Context;
import android.text.InputType;
import android.view.View;

import com.welvaren.base.plugin.base.init.resource.ConfigFileLoader;
import com.welvaren.base.plugin.base.init.resource.LocaleStrings;

/**
 * The password row; its toggle button shows or hides the password.
 */
public class PasswordInputBar extends BaseInputBar {

	/**
	 * The click compares the current input type with TYPE_HIDDEN exactly, so any other type counts
	 * as shown and the next click hides the text.
	 */
	private static final int TYPE_HIDDEN = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
	private static final int TYPE_SHOWN = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;

	public PasswordInputBar(Context context) {
		super(context);
		label.setText(LocaleStrings.translate("密碼"));
		iconOpen = ConfigFileLoader.loadDrawable("login_ic_psw_shown.png");
		iconClosed = ConfigFileLoader.loadDrawable("login_ic_psw_hidden.png");
		editText.setInputType(TYPE_HIDDEN);
		toggleButton.setImageDrawable(iconClosed);
		toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean show = editText.getInputType() == TYPE_HIDDEN;
				editText.setInputType(show ? TYPE_SHOWN : TYPE_HIDDEN);
				// Setting the input type can move the cursor; this puts it back at the end of the
				// text.
				editText.setSelection(editText.getText().length());
				toggleButton.setImageDrawable(show ? iconOpen : iconClosed);
			}
		});
	}
}
