/*
 * Opens the assistant by recording the activity and screen size, posting the signed-in user's id
 * and token to the message endpoint, and parsing the reply into a MessageList. It then hands that
 * list to the menu and notice views. open must run first, since refresh and getContext read the
 * activity it stores. The screen size it writes into AssistantUtil is set before any view is
 * built. refresh repeats the request without showing the menu again.
 */
package com.welvaren.plugin.assistant.sdk.assistant.manager;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.plugin.assistant.AccountSession;
import com.welvaren.plugin.assistant.sdk.assistant.AssistantUtil;
import com.welvaren.plugin.assistant.sdk.assistant.message.MessageList;
import com.welvaren.plugin.assistant.sdk.assistant.web.MessageMenu;
import com.welvaren.plugin.assistant.sdk.assistant.web.UserCenterWeb;
import com.welvaren.plugin.assistant.sdk.util.ExceptionReporter;
import com.welvaren.plugin.assistant.sdk.util.Logger;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse;
import com.welvaren.utils.result.ResponseParser;

import org.json.JSONObject;

/**
 * The assistant's entry: open shows the user's message list from the server and pops its notice.
 */
public class AssistantManager {
	private static final String TAG = "AssistantManager";
	/**
	 * A lazily created single instance; getInstance is synchronized so threads share one object.
	 */
	private static AssistantManager instance;
	/**
	 * The last activity passed to open. It stays null until then, so refresh does nothing and
	 * getContext returns null.
	 */
	private Activity activity;

	public static synchronized AssistantManager getInstance() {
		if (instance == null) {
			instance = new AssistantManager();
		}
		return instance;
	}

	public void open(Activity activity) {
		this.activity = activity;
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		AssistantUtil.screenWidth = metrics.widthPixels;
		AssistantUtil.screenHeight = metrics.heightPixels;
		// showMenu is true only here, so the menu dialog opens once per open call.
		load(true);
	}

	/** Loads the message list again and pops its notice when its rules allow. */
	public void refresh() {
		// Before any open there is no activity to show views on.
		if (activity != null) {
			load(false);
		}
	}

	public Context getContext() {
		return activity;
	}

	private void load(final boolean showMenu) {
		// Copied into a final local so the callbacks use this request's activity even if open
		// later stores another.
		final Activity context = activity;
		// The uid and token are read when the request is built, not when the reply arrives.
		AccountSession.User user = AccountSession.getInstance().getUser();
		HttpRequest request = new HttpRequest.Builder().setMethod(HttpRequest.HttpMethod.POST)
				.setUrl(NetUrls.sAssistantMessageUrl)
				.addParam("uid", user.uid)
				.addParam("access_token", user.accessToken)
				.build();
		// Adds the app's common parameters to the request before it is sent.
		AppInfo.getInstance().fillCommonParams(request, "");
		HttpHelper.getInstance().send(request, new HttpCallback() {
			@Override
			public void onSuccess(HttpResponse response) {
				ResponseParser.parseJson(response.getBody(), new ResponseParser.ParseCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject data) {
						MessageList list = MessageList.parse(data);
						// The menu appears only on the open path, while the notice step runs on
						// both open and refresh.
						if (showMenu) {
							MessageMenu.show(context, list);
						}
						UserCenterWeb.showNotice(context, list);
					}

					@Override
					public void onFailed(String errorCode, JSONObject data) {
						// A server-reported failure is only logged; no view is shown and nothing
						// is retried.
						Logger.debug(TAG, "load messages failed, code = " + errorCode + ", msg = " + data.optString("msg"));
					}

					@Override
					public void onException(Exception e) {
						ExceptionReporter.report(e);
					}
				});
			}

			@Override
			public void onFailure(HttpError error) {
				// A network failure is handled the same way, with a log line only.
				Logger.debug(TAG, "load messages failed, code = " + error.getCode() + ", msg = " + error.getMessage());
			}
		});
	}
}
