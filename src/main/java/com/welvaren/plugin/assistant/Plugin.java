package com.welvaren.plugin.assistant;

import android.os.Bundle;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.user.UserManager;
import com.welvaren.base.plugin.base.login.user.model.LoginUser;
import com.welvaren.base.plugin.base.login.user.model.UserInfo;
import com.welvaren.plugin.assistant.sdk.util.Logger;
import com.welvaren.utils.Ut;

/**
 * The assistant plug-in's link to the base SDK: the user center reports its events here.
 */
public class Plugin {
	private static final String TAG = "Plugin";
	private static Plugin instance;
	/** The uid of the user the last "logout" event logged out (change_pwd logs out first). */
	private String loggedOutUid = "";

	public static synchronized Plugin getInstance() {
		if (instance == null) {
			instance = new Plugin();
		}
		return instance;
	}

	/** The assistant shows no icon of its own in this build; the change is only logged. */
	public void updateAssistantIcon(boolean alert) {
		Logger.debug(TAG, "updateAssistantIcon, alert = " + alert);
	}

	/**
	 * Tells the plug-ins named by target ("base" or "all") about an event. The base SDK acts on
	 * logout, bindUserSuccess, showBindTemp, changePswSuccess and aihelp (the customer service
	 * page); other events are only logged.
	 */
	public void notifyChanged(String target, String event, Object data) {
		Logger.debug(TAG, "notifyChanged, target = " + target + ", event = " + event);
		if (!"base".equals(target) && !"all".equals(target)) {
			return;
		}
		if ("logout".equals(event)) {
			loggedOutUid = SdkManager.getInstance().getUserInfo().uid;
			SdkManager.getInstance().logout();
		} else if ("bindUserSuccess".equals(event) && data instanceof Bundle) {
			Bundle extras = (Bundle) data;
			UserInfo user = SdkManager.getInstance().getUserInfo();
			if (!Ut.isStringEmpty(extras.getString("username"))) {
				user.userName = extras.getString("username");
			}
			if (!Ut.isStringEmpty(extras.getString("access_token"))) {
				user.accessToken = extras.getString("access_token");
			}
			SdkManager.getInstance().setUserInfo(user);
		} else if ("showBindTemp".equals(event)) {
			BaseLoginAdapterImpl.getInstance().showBindRegAccountView();
		} else if ("aihelp".equals(event)) {
			WelvarenWebViewActivity.openUrl(SdkManager.getInstance().getActivity(), WelvarenLocalConfig.sCustomerUrl,
					Localizer.localize("線上客服"));
		} else if ("changePswSuccess".equals(event)) {
			UserManager userManager = BaseLoginAdapterImpl.getInstance().getUserManager();
			LoginUser user = userManager.getUser(UserManager.LAST_USER_KEY);
			if (user != null) {
				user.password = "";
				userManager.saveUser(user, UserManager.LAST_USER_KEY);
			}
			// The changed account's entry in the saved users, which member login picks from.
			String uid = user != null ? user.uid : loggedOutUid;
			for (LoginUser saved : userManager.getUserList()) {
				if (saved.uid.equals(uid)) {
					saved.password = "";
					userManager.addUser(saved);
				}
			}
			BaseLoginAdapterImpl.getInstance().setHasAllUserList(false);
			BaseLoginAdapterImpl.getInstance().setHasEmailUserList(false);
		}
	}
}
