package com.welvaren.base.plugin.base.login.ui.input;

import android.content.Context;

import com.welvaren.base.plugin.base.init.resource.ConfigFileLoader;
import com.welvaren.base.plugin.base.init.resource.LocaleStrings;

/**
 * The account row; its toggle button opens and closes the saved-user list.
 */
public class UserInputBar extends BaseInputBar {

	public UserInputBar(Context context) {
		super(context);
		label.setText(LocaleStrings.translate("帳號"));
		iconOpen = ConfigFileLoader.loadDrawable("login_ic_drop_up.png");
		iconClosed = ConfigFileLoader.loadDrawable("login_ic_drop_down.png");
		toggleButton.setImageDrawable(iconClosed);
	}
}
