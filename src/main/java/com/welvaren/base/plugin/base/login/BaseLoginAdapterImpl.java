/*
 * Keeps one set of state bound to an activity: the dialog, pages built on first use, a UserManager
 * and cached user lists. bind rebuilds all of it whenever the activity changes, and activity()
 * triggers that before pages or saved users are used. Each login path ends in send: token
 * auto-login, guest, requestLogin, Facebook and Huawei tokens, Google and VK through
 * ThirdLoginHandler, and web sign-in. send posts the request with the common params and routes the
 * parsed reply to onLoginSuccess or onLoginFailed. Pages are swapped one at a time inside a single
 * FrameLayout in the dialog by showPage.
 */
package com.welvaren.base.plugin.base.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.login.ui.listener.LoginDialogListener;
import com.welvaren.base.plugin.base.login.user.UserManager;
import com.welvaren.base.plugin.base.login.user.model.LoginUser;
import com.welvaren.base.plugin.base.login.user.model.UserInfo;
import com.welvaren.base.plugin.base.login.view.CustomConfigRegistry;
import com.welvaren.base.plugin.base.login.view.base.BaseViewWrapper;
import com.welvaren.base.plugin.base.login.view.custom.base.BaseForgetPwdView;
import com.welvaren.base.plugin.base.login.view.custom.base.BaseLoginView;
import com.welvaren.base.plugin.base.login.view.custom.base.ForgetPwdViewHandler;
import com.welvaren.base.plugin.base.login.view.custom.base.LoginViewHandler;
import com.welvaren.base.plugin.base.login.view.main.LoginActionHandler;
import com.welvaren.base.plugin.base.login.view.main.WelcomeBackView;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.third.callback.ActivityResultHandler;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.model.SdkConfig;
import com.welvaren.third.vk.VkEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse;
import com.welvaren.utils.result.ResponseParser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The login dialog and the login calls. The dialog shows one page at a time (the skin's login,
 * welcome-back and forget-password pages, found through CustomConfigRegistry), each with its
 * handler. A login that succeeds saves the user, makes it SdkManager's user and reports it to the
 * game's listener: (0, "login", uid/userName/accessToken); a cancel is (1, ...), a logout (2, ...).
 */
public class BaseLoginAdapterImpl {

	/** The login type sent with a third-party login: 1 from the login page, 5 from welcome back (binds the guest account). */
	public static int sGLoginType = 1;
	/**
	 * Each of these types is read only when its token reaches fbLogin, huaWeiLogin or
	 * ThirdLoginHandler. A value set before the sign-in finishes therefore applies to that
	 * sign-in.
	 */
	public static int sFBLoginType = 1;
	public static int sVKLoginType = 1;
	public static int sHuaWeiLoginType = 1;
	/**
	 * Updated on every successful login.
	 */
	public static String sCurrentUserName = "";

	private static final BaseLoginAdapterImpl INSTANCE = new BaseLoginAdapterImpl();

	private Activity mActivity;
	private SsjjHaiWaiListener mGameListener;
	private Dialog mDialog;
	private FrameLayout mRoot;
	private BaseLoginView mLoginView;
	private WelcomeBackView mWelcomeBackView;
	private BaseForgetPwdView mForgetPwdView;
	private UserManager mUserManager;
	/**
	 * These caches are filled on first read and dropped after each successful login and each
	 * rebind, so the next read reloads them from UserManager.
	 */
	private List<LoginUser> mAllUserList;
	private List<LoginUser> mEmailUserList;

	/**
	 * Relays results from the page handlers and from this class to the game listener. When no
	 * listener has been set, the results are dropped.
	 */
	private final LoginDialogListener mDialogListener = new LoginDialogListener() {
		@Override
		public void onLogin(SsjjHaiWaiParams params) {
			if (mGameListener != null) {
				mGameListener.onCallback(0, "login", params);
			}
		}

		@Override
		public void onCancel() {
			if (mGameListener != null) {
				mGameListener.onCallback(1, "cancel", new SsjjHaiWaiParams());
			}
		}
	};

	public static BaseLoginAdapterImpl getInstance() {
		return INSTANCE;
	}

	/**
	 * The login start: a saved last user logs in automatically and the welcome-back page shows;
	 * without one, the login page.
	 */
	public void login(Activity activity, SsjjHaiWaiListener listener) {
		// The listener is replaced on every call, so only the latest caller hears later results,
		// logout included.
		mGameListener = listener;
		// bind is used here, not activity(), so the activity passed in is the one bound even if
		// SdkManager holds a different one.
		bind(activity);
		LoginUser last = mUserManager.getUser(UserManager.LAST_USER_KEY);
		if (last == null) {
			showLoginView();
		} else {
			autoLogin(activity, last, true);
		}
	}

	/** Ends the session: the next login start shows the login page. */
	public void logout() {
		// Binding first makes sure mUserManager exists before it is used below.
		activity();
		GoogleEntry.getInstance().logout();
		FacebookEntry.getInstance().logout();
		VkEntry.getInstance().logout();
		// Clearing the last user is what makes the next login() show the login page instead of
		// logging in automatically.
		mUserManager.saveUser(null, UserManager.LAST_USER_KEY);
		SdkManager.getInstance().setUserInfo(null);
		dismiss();
		if (mGameListener != null) {
			mGameListener.onCallback(2, "logout", new SsjjHaiWaiParams());
		}
	}

	public UserInfo getUserInfo() {
		return SdkManager.getInstance().getUserInfo();
	}

	public UserManager getUserManager() {
		activity();
		return mUserManager;
	}

	public List<LoginUser> getAllUserList() {
		// The list is loaded once per activity and reloaded after each successful login.
		if (mAllUserList == null) {
			mAllUserList = getUserManager().getUserList();
		}
		return mAllUserList;
	}

	/** The saved member accounts (the login page's drop-down list). */
	public List<LoginUser> getEmailUserList() {
		if (mEmailUserList == null) {
			mEmailUserList = new ArrayList<>();
			for (LoginUser user : getAllUserList()) {
				// Only accounts whose type is "member" are kept. Accounts of any other type are
				// left out.
				if ("member".equals(user.type)) {
					mEmailUserList.add(user);
				}
			}
		}
		return mEmailUserList;
	}

	/**
	 * Only false has an effect: it drops the cache so the next getter call rebuilds the list. true
	 * does nothing.
	 */
	public void setHasEmailUserList(boolean has) {
		if (!has) {
			mEmailUserList = null;
		}
	}

	public void setHasAllUserList(boolean has) {
		if (!has) {
			mAllUserList = null;
		}
	}

	public void showLoginView() {
		BaseLoginView view = loginView();
		if (view != null) {
			view.showMainLoginView();
			showPage(view.parentLayout);
		}
	}

	/** The register page that turns the logged-in guest account into a member account. */
	public void showBindRegAccountView() {
		BaseLoginView view = loginView();
		if (view != null) {
			view.showBindRegView();
			showPage(view.parentLayout);
		}
	}

	/** The forget-password page for sCurrentUserName. */
	public void showForgetPwdView() {
		activity();
		// The page is built once per activity from the class that CustomConfigRegistry's tags
		// resolve to. If no class resolves, nothing is shown and the next call tries again.
		if (mForgetPwdView == null) {
			mForgetPwdView = (BaseForgetPwdView) createView(CustomConfigRegistry.forgetPwdViewTags);
			if (mForgetPwdView == null) {
				return;
			}
			mForgetPwdView.initView(mActivity);
			mForgetPwdView.setOnViewListener(new ForgetPwdViewHandler(mActivity, mForgetPwdView));
		}
		mForgetPwdView.show();
		showPage(mForgetPwdView.parentLayout);
	}

	/** The logout dialog, showing the logged-in user. */
	public void showLogoutView() {
		activity();
		// The logout view is expected to be a Dialog itself. It is built anew on every call and is
		// not placed in mDialog.
		Dialog dialog = (Dialog) createView(CustomConfigRegistry.logoutViewTags);
		if (dialog != null) {
			dialog.show();
		}
	}

	public void dismiss() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/** Apple sign-in: its web page, then the login server. */
	public void showIosLoginView(Context context, int loginType) {
		showWebLogin(context, "apple", loginType);
	}

	public void showTwitterLoginView(Context context, int loginType) {
		showWebLogin(context, "twitter", loginType);
	}

	/**
	 * Logs the saved user in with its token; showWelBack shows the welcome-back page afterwards,
	 * else the dialog closes. A failure shows the login page.
	 */
	public void autoLogin(Context context, LoginUser user, boolean showWelBack) {
		activity();
		if (user == null) {
			showLoginView();
			return;
		}
		// Token login sends only uid and access_token. user.password is passed along so a member
		// account keeps its saved password once the reply arrives.
		Map<String, String> params = new HashMap<>();
		params.put("uid", user.uid);
		params.put("access_token", user.accessToken);
		send(NetUrls.sLoginUrl, params, user.password, showWelBack, true);
	}

	public void fbLogin(String token) {
		thirdLogin("facebook", token, sFBLoginType);
	}

	public void huaWeiLogin(String token) {
		thirdLogin("huawei", token, sHuaWeiLoginType);
	}

	public void guestLogin() {
		Map<String, String> params = new HashMap<>();
		// The guest is identified by AppInfo's device id, so a stable did sends the same guest_id
		// on each call.
		params.put("guest_id", AppInfo.getInstance().getDid());
		requestLogin(NetUrls.sGuestLoginUrl, params, "");
	}

	/** A login request to the login server; password is kept with a member account. */
	public void requestLogin(String url, Map<String, String> params, String password) {
		send(url, params, password, false, false);
	}

	private void thirdLogin(String thirdType, String token, int loginType) {
		Map<String, String> params = new HashMap<>();
		params.put("third_type", thirdType);
		params.put("token", token);
		params.put("login_type", String.valueOf(loginType));
		// Login type 5 binds the third-party account to the current user, so that user's uid and
		// token are sent as well.
		if (loginType == 5) {
			params.put("uid", getUserInfo().uid);
			params.put("access_token", getUserInfo().accessToken);
		}
		requestLogin(NetUrls.sThirdLoginUrl, params, "");
	}

	/** The sign-in page reports {"token": ...} through the web view's page callback (102). */
	private void showWebLogin(Context context, final String thirdType, final int loginType) {
		WelvarenWebViewActivity.openWithOptions(context, NetUrls.sThirdWebLoginUrl + "?third_type=" + thirdType, thirdType, "", new SsjjHaiWaiListener() {
			@Override
			public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
				// Codes other than 102 are ignored. A missing or non-JSON callback value is caught
				// and logged, and an empty token starts no login.
				if (code != 102) {
					return;
				}
				try {
					String token = new JSONObject(params.get("hw_param_webview_callback")).optString("token");
					if (!Ut.isStringEmpty(token)) {
						thirdLogin(thirdType, token, loginType);
					}
				} catch (Exception e) {
					Ut.logBaseException(e);
				}
			}
		});
	}

	private void send(String url, Map<String, String> params, final String password, final boolean showWelBack, final boolean auto) {
		HttpRequest request = new HttpRequest.Builder().setMethod(HttpRequest.HttpMethod.POST).setUrl(url).addParams(params).build();
		// Common params are added after the call's own, so keys already set here stay. The server
		// id "" means AppInfo's current one.
		AppInfo.getInstance().fillCommonParams(request, "");
		HttpHelper.getInstance().send(request, new HttpCallback() {
			@Override
			public void onSuccess(HttpResponse response) {
				// An HTTP success still goes through ResponseParser, and its onFailed and
				// onException also count as a failed login.
				ResponseParser.parseJson(response.getBody(), new ResponseParser.ParseCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject data) {
						onLoginSuccess(data, password, showWelBack);
					}

					@Override
					public void onFailed(String errorCode, JSONObject data) {
						onLoginFailed(data.optString("msg"), auto);
					}

					@Override
					public void onException(Exception e) {
						onLoginFailed(e.getMessage(), auto);
					}
				});
			}

			@Override
			public void onFailure(HttpError error) {
				onLoginFailed(error.getMessage(), auto);
			}
		});
	}

	/**
	 * Every failure shows the message as a toast. Only auto-login falls back to the login page;
	 * other attempts leave the current page as it is.
	 */
	private void onLoginFailed(String msg, boolean auto) {
		Ut.toastMsg(mActivity, msg);
		if (auto) {
			showLoginView();
		}
	}

	private void onLoginSuccess(JSONObject data, String password, boolean showWelBack) {
		LoginUser user = new LoginUser();
		user.uid = data.optString("uid");
		user.username = data.optString("user_name");
		user.accessToken = data.optString("access_token");
		user.type = data.optString("type");
		user.email = data.optString("email");
		// The password is kept only for member accounts; other accounts are saved without it.
		if ("member".equals(user.type)) {
			user.password = password;
		}
		// The user is added to the saved list and also saved as the last user, so the next login()
		// logs it in automatically. The caches are dropped so the lists include it.
		mUserManager.addUser(user);
		mUserManager.saveUser(user, UserManager.LAST_USER_KEY);
		setHasAllUserList(false);
		setHasEmailUserList(false);
		sCurrentUserName = user.username;

		UserInfo info = new UserInfo();
		info.uid = user.uid;
		info.userName = user.username;
		info.accessToken = user.accessToken;
		// SdkManager's user is set before the game listener is told, so getUserInfo already
		// returns the new user inside the game's callback.
		SdkManager.getInstance().setUserInfo(info);

		SsjjHaiWaiParams params = new SsjjHaiWaiParams();
		params.add("uid", info.uid);
		params.add("userName", info.userName);
		params.add("accessToken", info.accessToken);
		mDialogListener.onLogin(params);

		if (showWelBack) {
			showWelcomeBack(user);
		} else {
			dismiss();
		}
	}

	/** temp: a guest account; temp-bind: a guest account with a bound mail; normal: any other. */
	private void showWelcomeBack(LoginUser user) {
		// The welcome-back page is built once per activity. A null getView() means the page is
		// unavailable, and the dialog simply closes.
		if (mWelcomeBackView == null) {
			mWelcomeBackView = new WelcomeBackView(mActivity);
			mWelcomeBackView.setViewListener(new LoginActionHandler(mActivity, mWelcomeBackView));
		}
		if (mWelcomeBackView.getView() == null) {
			dismiss();
			return;
		}
		if (!user.isTemp()) {
			mWelcomeBackView.showNormalWelcomeBack();
		} else if (Ut.isStringEmpty(user.email)) {
			mWelcomeBackView.showTempWelcomeBack();
		} else {
			mWelcomeBackView.showTempBindWelcomeBack();
		}
		showPage(mWelcomeBackView.getView().parentLayout);
	}

	private BaseLoginView loginView() {
		activity();
		if (mLoginView == null) {
			mLoginView = (BaseLoginView) createView(CustomConfigRegistry.loginViewTags);
			if (mLoginView != null) {
				mLoginView.initView(mActivity);
				mLoginView.setOnViewListener(new LoginViewHandler(mActivity, mLoginView, mDialogListener));
			}
		}
		return mLoginView;
	}

	/**
	 * Finds the view class through BaseViewWrapper using the given tags, then builds it through
	 * its Context constructor with mActivity. A missing class or a failing constructor gives null,
	 * and callers treat null as no page.
	 */
	private Object createView(final List<String> tags) {
		Class clz = new BaseViewWrapper() {
			@Override
			protected List<String> getTagList() {
				return tags;
			}
		}.findViewClass();
		if (clz != null) {
			try {
				return clz.getConstructor(Context.class).newInstance(mActivity);
			} catch (Exception e) {
				Ut.logBaseException(e);
			}
		}
		return null;
	}

	private void showPage(View page) {
		// The dialog is built once per activity with no title and is not cancelable. Its window is
		// transparent, so the page draws its own background.
		if (mDialog == null) {
			mDialog = new Dialog(mActivity);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setCancelable(false);
			mRoot = new FrameLayout(mActivity);
			mDialog.setContentView(mRoot);
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		// Only one page shows at a time. The new page is detached from any earlier parent first,
		// because adding a view that still has a parent throws.
		mRoot.removeAllViews();
		if (page.getParent() != null) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		mRoot.addView(page);
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	/** The SDK's activity; the pages and saved users are built anew for a new activity. */
	private void activity() {
		Activity activity = SdkManager.getInstance().getActivity();
		// Falls back to the current activity when SdkManager has none, so a null from SdkManager
		// never unbinds this class.
		bind(activity != null ? activity : mActivity);
	}

	private void bind(Activity activity) {
		// With the same activity nothing is rebuilt, so pages and caches survive between calls.
		if (activity == mActivity) {
			return;
		}
		mActivity = activity;
		mDialog = null;
		mLoginView = null;
		mWelcomeBackView = null;
		mForgetPwdView = null;
		// Everything tied to the old activity is dropped. Pages rebuild on their next use, and the
		// Google and VK handlers are set again for the new state.
		mUserManager = new UserManager(activity);
		setHasAllUserList(false);
		setHasEmailUserList(false);
		GoogleEntry.getInstance().setLoginHandler(new ThirdLoginHandler("google"));
		VkEntry.getInstance().setLoginHandler(new ThirdLoginHandler("vk"));
	}

	/** Google and VK report their sign-in here; the token goes on to the login server. */
	private class ThirdLoginHandler implements ActivityResultHandler {
		private final String thirdType;

		ThirdLoginHandler(String thirdType) {
			this.thirdType = thirdType;
		}

		@Override
		public void onCallback(int code, String msg, SdkConfig sdkConfig) {
			// A success with an empty or missing token does nothing, and any other code shows msg
			// as a toast. "google" uses sGLoginType, and any other type uses sVKLoginType.
			if (code == 0) {
				if (sdkConfig != null && !Ut.isStringEmpty(sdkConfig.getString("token"))) {
					thirdLogin(thirdType, sdkConfig.getString("token"), "google".equals(thirdType) ? sGLoginType : sVKLoginType);
				}
			} else {
				Ut.toastMsg(mActivity, msg);
			}
		}
	}
}
