/*
 * Sends one POST with the app's common params, the current user's uid and token and the lowercase
 * check type, then maps the parsed reply onto one LimitCallback method. Each failure path (network
 * error, parse failure, or exception while parsing) ends in onLimit with a null LimitInfo, so a
 * caller can read null as "the server did not answer".
 */
package com.welvaren.base.plugin.base.login.limit;

import android.content.Context;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse;
import com.welvaren.utils.result.ResponseParser;

import org.json.JSONObject;

/**
 * Asks the server whether the logged-in account may go on (status 0), is limited (1) or gets a
 * warning (2). The server's message is shown for a limit or a warning. When the server cannot
 * answer, the account counts as limited, with no LimitInfo.
 */
public class AccountLimitChecker {
	private final static String TAG = "AccountLimitChecker";

	public enum CheckType {
		PAY
	}

	public static class LimitInfo {
		public String uid;
	}

	public interface LimitCallback {
		void onNormal();

		void onLimit(LimitInfo limitedInfo, String message);

		void onWarn();
	}

	/**
	 * type.name().toLowerCase() sends "pay" for PAY. The uid and token are read from SdkManager
	 * when the request is built, so this is meant to run after a login.
	 */
	public static void check(final Context context, CheckType type, final LimitCallback callback) {
		HttpRequest request = new HttpRequest.Builder()
				.setMethod(HttpRequest.HttpMethod.POST)
				.setUrl(NetUrls.sAccountLimitUrl)
				.addParams(AppInfo.getInstance().getCommonParams(""))
				.addParam("uid", SdkManager.getInstance().getUserInfo().uid)
				.addParam("oauth_token", SdkManager.getInstance().getUserInfo().accessToken)
				.addParam("check_type", type.name().toLowerCase())
				.build();
		HttpHelper.getInstance().send(request, new HttpCallback() {
			@Override
			public void onSuccess(HttpResponse httpResponse) {
				ResponseParser.parseJson(httpResponse.getBody(), new ResponseParser.ParseCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject json) {
						// A reply without status defaults to 0, so the account goes on. Any value
						// other than 0 and 2, for example 5, takes the limit branch.
						int status = json.optInt("status", 0);
						String msg = json.optString("msg");
						if (status == 0) {
							callback.onNormal();
							return;
						}
						// An empty msg is skipped; a non-empty one goes to Ut.toastMsg for both
						// the warning and the limit, before the callback runs.
						if (!Ut.isStringEmpty(msg)) {
							Ut.toastMsg(context, msg);
						}
						if (status == 2) {
							callback.onWarn();
						} else {
							LimitInfo info = new LimitInfo();
							info.uid = json.optString("uid");
							callback.onLimit(info, msg);
						}
					}

					@Override
					public void onFailed(String errorCode, JSONObject data) {
						Ut.logBaseE(TAG, "封禁检查失败：" + errorCode + " " + data.optString("msg"));
						// The limit carries no LimitInfo here, unlike a server limit, which always
						// gets one even when the reply has no uid.
						callback.onLimit(null, data.optString("msg"));
					}

					@Override
					public void onException(Exception e) {
						Ut.logBaseException(TAG, e);
						callback.onLimit(null, e.getMessage());
					}
				});
			}

			@Override
			public void onFailure(HttpError httpError) {
				Ut.logBaseE(TAG, "封禁检查失败，网络异常：" + httpError.getMessage());
				// A network failure is reported as a limit too, with the error text as the
				// message.
				callback.onLimit(null, httpError.getMessage());
			}
		});
	}
}
