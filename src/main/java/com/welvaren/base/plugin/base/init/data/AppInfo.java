/*
 * Reads the package name, version name, a manifest pid and a device id once in init. It then
 * builds the ordered map of common request params from those values, plus values read live from
 * WelvarenLocalConfig, PluginPaths, LanguageManager and Ut. The map is pushed to ServerConfig at
 * init and again at each setServerId, which keeps ServerConfig's copy current. fillCommonParams
 * adds the same params to one request without overwriting that request's own keys. One shared
 * instance holds all the state.
 */
package com.welvaren.base.plugin.base.init.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.welvaren.base.plugin.base.LanguageManager;
import com.welvaren.base.plugin.base.PluginPaths;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.config.ServerConfig;
import com.welvaren.utils.http.core.model.HttpRequest;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The app and device facts that every server request carries (the common params).
 */
public class AppInfo {
	private static final AppInfo sInstance = new AppInfo();

	private String mFnPid = "";
	private String mDid = "";
	private String mServerId = "";
	private String mPackageName = "";
	private String mVersion = "";

	public static AppInfo getInstance() {
		return sInstance;
	}

	public void init(Context context) {
		mPackageName = context.getPackageName();
		try {
			// A failure here leaves mVersion as it was, initially "". A null versionName is turned
			// into "" just below.
			mVersion = context.getPackageManager().getPackageInfo(mPackageName, 0).versionName;
		} catch (Exception e) {
			Ut.logBaseException(e);
		}
		if (mVersion == null) {
			mVersion = "";
		}
		mFnPid = Ut.getMetaDataString(context, "com.welvaren.fn.pid", "");
		mDid = loadDid(context);
		// Passing "" makes the pushed map carry the stored mServerId, which is still "" at first
		// init.
		ServerConfig.getInstance().setCommonParams(getCommonParams(""));
	}

	/** ANDROID_ID, or a random id kept in the app's preferences when the device gives none. */
	private static String loadDid(Context context) {
		String did = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!Ut.isStringEmpty(did)) {
			return did;
		}
		SharedPreferences sp = context.getSharedPreferences("welvaren_app_info", Context.MODE_PRIVATE);
		did = sp.getString("did", "");
		if (Ut.isStringEmpty(did)) {
			// The random id is generated once and stored, so later inits on the same install reuse
			// it while ANDROID_ID stays empty.
			did = UUID.randomUUID().toString();
			sp.edit().putString("did", did).apply();
		}
		return did;
	}

	/**
	 * The common params. serverId names the game server of this request; empty means the one set
	 * by setServerId.
	 */
	public Map<String, String> getCommonParams(String serverId) {
		// LinkedHashMap keeps the keys in the order they are put below.
		Map<String, String> params = new LinkedHashMap<>();
		params.put("pid", mFnPid);
		params.put("did", mDid);
		params.put("department", PluginPaths.getDepartment());
		params.put("pkg", mPackageName);
		params.put("version", mVersion);
		params.put("new_plat", WelvarenLocalConfig.sNewPlat);
		params.put("client_key", WelvarenLocalConfig.sPlatformClientKey);
		params.put("os", "android");
		params.put("os_version", Ut.getOsVersion());
		params.put("model", Build.MODEL == null ? "" : Build.MODEL);
		params.put("lang", LanguageManager.getCurrentLanguage());
		// For example, getCommonParams("12") sends server_id 12, while getCommonParams("") sends
		// the id last given to setServerId.
		params.put("server_id", Ut.isStringEmpty(serverId) ? mServerId : serverId);
		return params;
	}

	/** Adds the common params around the request's own: a key the request already holds stays. */
	public void fillCommonParams(HttpRequest request, String serverId) {
		for (Map.Entry<String, String> e : getCommonParams(serverId).entrySet()) {
			// For example, a request that already holds "lang" keeps its own value, and every
			// other common key is added.
			request.getParams().getMap().putIfAbsent(e.getKey(), e.getValue());
		}
	}

	public String getFnPid() {
		return mFnPid;
	}

	public String getDid() {
		return mDid;
	}

	public String getServerId() {
		return mServerId;
	}

	public void setServerId(String serverId) {
		// A null server id is stored as "". The ServerConfig params are then rebuilt, so later
		// requests carry the new server id.
		mServerId = serverId == null ? "" : serverId;
		ServerConfig.getInstance().setCommonParams(getCommonParams(""));
	}
}
