package com.welvaren.base.plugin.base.config;

import android.content.Context;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.utils.Ut;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The login-type setting: the manifest meta-data com.welvaren.login.types lists the third-party
 * logins that are on (comma separated: google, facebook, apple, huawei); without it all are on.
 */
public class LoginTypeConfig {

	public static final String META_LOGIN_TYPES = "com.welvaren.login.types";
	private static final String DEFAULT_TYPES = "google,facebook,apple,huawei";
	private static final LoginTypeConfig INSTANCE = new LoginTypeConfig();

	public static LoginTypeConfig getInstance() {
		return INSTANCE;
	}

	/** The enabled types, read from the setting on every call. */
	public List<String> getEnabledTypes() {
		Context context = SdkManager.getInstance().getActivity();
		String types = context == null ? DEFAULT_TYPES : Ut.getMetaDataString(context, META_LOGIN_TYPES, DEFAULT_TYPES);
		List<String> list = new ArrayList<>();
		for (String type : types.split(",")) {
			if (!Ut.isStringEmpty(type.trim())) {
				list.add(type.trim().toLowerCase(Locale.ROOT));
			}
		}
		return list;
	}

	public boolean isLoginTypeEnabled(String type) {
		return type != null && getEnabledTypes().contains(type.toLowerCase(Locale.ROOT));
	}
}
