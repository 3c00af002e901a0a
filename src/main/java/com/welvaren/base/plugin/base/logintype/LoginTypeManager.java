package com.welvaren.base.plugin.base.logintype;

import android.view.View;

import com.welvaren.base.plugin.base.config.LoginTypeConfig;

import java.util.Map;

/**
 * Applies the login-type setting (LoginTypeConfig) to the login page.
 */
public class LoginTypeManager {

	private static final LoginTypeManager INSTANCE = new LoginTypeManager();

	public static LoginTypeManager getInstance() {
		return INSTANCE;
	}

	/** The number of third-party login types that are on. */
	public int getLoginType() {
		return LoginTypeConfig.getInstance().getEnabledTypes().size();
	}

	/** Hides the icon of each login type that is off (keys: google, facebook, apple, huawei). */
	public void setLoginIcons(Map<String, View> icons) {
		for (Map.Entry<String, View> e : icons.entrySet()) {
			if (e.getValue() != null) {
				e.getValue().setVisibility(LoginTypeConfig.getInstance().isLoginTypeEnabled(e.getKey()) ? View.VISIBLE : View.GONE);
			}
		}
	}
}
