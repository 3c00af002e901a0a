package com.welvaren.plugin.assistant;

import android.net.Uri;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.login.user.model.UserInfo;

/**
 * The assistant's view of the user the base SDK has logged in.
 */
public class AccountSession {
	private static AccountSession instance;
	private final User user = new User();

	public static class User {
		public String uid = "";
		public String userName = "";
		public String accessToken = "";
		public String expiresIn = "";
	}

	public static synchronized AccountSession getInstance() {
		if (instance == null) {
			instance = new AccountSession();
		}
		return instance;
	}

	/** The SDK's logged-in user; expiresIn is kept only here and dropped when the user changes. */
	public User getUser() {
		UserInfo info = SdkManager.getInstance().getUserInfo();
		if (!info.uid.equals(user.uid)) {
			user.expiresIn = "";
		}
		user.uid = info.uid;
		user.userName = info.userName;
		user.accessToken = info.accessToken;
		return user;
	}

	public String getAuthQuery() {
		User u = getUser();
		return "uid=" + Uri.encode(u.uid) + "&access_token=" + Uri.encode(u.accessToken);
	}
}
