package com.welvaren.base.plugin.base.login.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvaren.base.plugin.base.login.user.model.LoginUser;
import com.welvaren.utils.Ut;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved accounts, kept in SharedPreferences: the list of every account that logged in here,
 * and single users under a key (LAST_USER_KEY is the one that logs in automatically).
 */
public class UserManager {

	public static final String LAST_USER_KEY = "last_user";
	private static final String PREF_FILE = "welvaren_login_users";
	private static final String LIST_KEY = "user_list";

	private final SharedPreferences prefs;

	public UserManager(Context context) {
		prefs = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
	}

	public static LoginUser findUserByName(List<LoginUser> list, String name) {
		if (list == null || name == null) {
			return null;
		}
		for (LoginUser user : list) {
			if (name.equalsIgnoreCase(user.username)) {
				return user;
			}
		}
		return null;
	}

	public LoginUser getUser(String key) {
		String json = prefs.getString(key, "");
		if (Ut.isStringEmpty(json)) {
			return null;
		}
		try {
			return fromJson(new JSONObject(json));
		} catch (Exception e) {
			Ut.logBaseException(e);
			return null;
		}
	}

	/** A null user clears the key. */
	public void saveUser(LoginUser user, String key) {
		if (user == null) {
			prefs.edit().remove(key).apply();
		} else {
			prefs.edit().putString(key, toJson(user).toString()).apply();
		}
	}

	/** Every saved account, the latest login first. */
	public List<LoginUser> getUserList() {
		List<LoginUser> list = new ArrayList<>();
		try {
			JSONArray array = new JSONArray(prefs.getString(LIST_KEY, "[]"));
			for (int i = 0; i < array.length(); i++) {
				list.add(fromJson(array.getJSONObject(i)));
			}
		} catch (Exception e) {
			Ut.logBaseException(e);
		}
		return list;
	}

	/** Puts the user first in the list, replacing the entry with the same uid. */
	public void addUser(LoginUser user) {
		List<LoginUser> list = getUserList();
		list.add(0, user);
		saveList(list, user.uid, 1);
	}

	public void removeUser(LoginUser user) {
		saveList(getUserList(), user.uid, 0);
	}

	/** Writes the list, dropping every entry with the uid from index from on. */
	private void saveList(List<LoginUser> list, String uid, int from) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			LoginUser u = list.get(i);
			if (i < from || !u.uid.equals(uid)) {
				array.put(toJson(u));
			}
		}
		prefs.edit().putString(LIST_KEY, array.toString()).apply();
	}

	private static JSONObject toJson(LoginUser user) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", user.uid).put("username", user.username).put("password", user.password)
					.put("accessToken", user.accessToken).put("type", user.type).put("email", user.email);
		} catch (Exception e) {
			Ut.logBaseException(e);
		}
		return obj;
	}

	private static LoginUser fromJson(JSONObject obj) {
		LoginUser user = new LoginUser();
		user.uid = obj.optString("uid");
		user.username = obj.optString("username");
		user.password = obj.optString("password");
		user.accessToken = obj.optString("accessToken");
		user.type = obj.optString("type");
		user.email = obj.optString("email");
		return user;
	}
}
