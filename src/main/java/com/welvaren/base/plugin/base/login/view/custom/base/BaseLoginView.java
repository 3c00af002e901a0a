/*
 * A skin subclasses this to draw the login pages; the public show methods set mType and the
 * auto-login flag before calling the skin's Real method, so page changes should go through them.
 * The login work goes through BaseLoginAdapterImpl: email login passes CaptchaVerifier first,
 * register and bind go straight to requestLogin, and the third-party buttons start that platform's
 * sign-in. mType decides which URL doEmailRegister uses.
 */
package com.welvaren.base.plugin.base.login.view.custom.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.init.resource.LocaleStrings;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.listener.OnViewClickListener;
import com.welvaren.base.plugin.base.login.user.UserManager;
import com.welvaren.base.plugin.base.login.user.model.LoginUser;
import com.welvaren.base.plugin.base.login.verify.CaptchaVerifier;
import com.welvaren.base.plugin.base.utils.DimensionUtils;
import com.welvaren.base.plugin.base.utils.UserNameFormatter;
import com.welvaren.third.callback.ActivityResultHandler;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.huawei.HuaWeiEntry;
import com.welvaren.third.model.SdkConfig;
import com.welvaren.utils.Ut;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of a skin's login page: the main page (login ways), the member login page, the register
 * page and the bind-register page (a guest account becomes a member account). The skin builds the
 * views into parentLayout; this class does the logins.
 */
public abstract class BaseLoginView {

	/** Shown in the password field for a saved password. */
	public static final String PSW_MASK = "********";

	/**
	 * Page types held in mType; only TYPE_LOGIN is visible to subclasses, which can read the rest
	 * through getType.
	 */
	protected static final int TYPE_LOGIN = 1;
	private static final int TYPE_REGISTER = 2;
	private static final int TYPE_BIND_REGISTER = 3;

	public final RelativeLayout parentLayout;
	protected final Context mContext;
	protected final boolean mIsLandscape;
	protected OnViewClickListener mViewListener;
	/** true while the password field holds a saved password (PSW_MASK). */
	protected boolean mIsAutoLogin;
	/**
	 * Filled by loadEmailUserList. With auto login on, it must be loaded first: on a null list
	 * findUserByName returns null and the masked text is sent as the password.
	 */
	protected List<LoginUser> mEmailUserList;
	private int mType = TYPE_LOGIN;

	public BaseLoginView(Context context) {
		mContext = context;
		mIsLandscape = Ut.isScreenLandscape(context);
		parentLayout = new RelativeLayout(context);
	}

	public abstract void initView(Context context);

	protected abstract void showMainLoginViewReal();

	protected abstract void showEmailLoginViewReal();

	protected abstract void showRegisterViewReal();

	protected abstract void showBindRegViewReal();

	public abstract void clearPassword();

	public void setOnViewListener(OnViewClickListener listener) {
		mViewListener = listener;
	}

	public Context getContext() {
		return mContext;
	}

	/** 1 the login page, else a register page. */
	public int getType() {
		return mType;
	}

	protected int dpToPx(float dp) {
		return DimensionUtils.dpToPx(mContext, dp);
	}

	/**
	 * Unlike the other three pages, this one leaves mIsAutoLogin as it was.
	 */
	public void showMainLoginView() {
		mType = TYPE_LOGIN;
		showMainLoginViewReal();
	}

	/**
	 * Clears mIsAutoLogin, so no saved password is swapped in until the skin sets the flag again.
	 */
	public void showEmailLoginView() {
		mType = TYPE_LOGIN;
		mIsAutoLogin = false;
		showEmailLoginViewReal();
	}

	public void showRegisterView() {
		mType = TYPE_REGISTER;
		mIsAutoLogin = false;
		showRegisterViewReal();
	}

	public void showBindRegView() {
		mType = TYPE_BIND_REGISTER;
		mIsAutoLogin = false;
		showBindRegViewReal();
	}

	protected void loadEmailUserList() {
		mEmailUserList = BaseLoginAdapterImpl.getInstance().getEmailUserList();
	}

	protected void hideImm(View view) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Sets the static sFBLoginType to 1 before sign-in. The token reaches fbLogin only through
	 * ThirdResult, when code is 0 and facebookLoginToken is non-empty.
	 */
	protected void doFBSubmit() {
		BaseLoginAdapterImpl.sFBLoginType = 1;
		FacebookEntry.getInstance().logout();
		FacebookEntry.getInstance().login((Activity) mContext, new ThirdResult("facebookLoginToken") {
			@Override
			void onToken(String token) {
				BaseLoginAdapterImpl.getInstance().fbLogin(token);
			}
		});
	}

	/**
	 * No ThirdResult is passed here, so this class does not forward a Google token.
	 */
	protected void doGSubmit() {
		BaseLoginAdapterImpl.sGLoginType = 1;
		GoogleEntry.getInstance().logout();
		GoogleEntry.getInstance().login((Activity) mContext);
	}

	/**
	 * Apple login opens a view through the adapter, with type 1.
	 */
	protected void doAppleSubmit() {
		BaseLoginAdapterImpl.getInstance().showIosLoginView(mContext, 1);
	}

	/**
	 * Unlike Facebook and Google, this flow does not log out first.
	 */
	protected void doHuaWeiSubmit() {
		BaseLoginAdapterImpl.sHuaWeiLoginType = 1;
		HuaWeiEntry.getInstance().login((Activity) mContext, new ThirdResult("huaWeiToken") {
			@Override
			void onToken(String token) {
				BaseLoginAdapterImpl.getInstance().huaWeiLogin(token);
			}
		});
	}

	/**
	 * Asks CaptchaVerifier first, then logs in with the captcha fields that it reports. With
	 * mIsAutoLogin the field shows PSW_MASK, so the saved user's password is sent.
	 */
	protected void doEmailLogin(final String user, String pwd) {
		// Only a name found in mEmailUserList swaps in the saved password, and the match ignores
		// case. For an unknown name pwd stays as given, e.g. PSW_MASK itself.
		if (mIsAutoLogin) {
			LoginUser saved = UserManager.findUserByName(mEmailUserList, user);
			if (saved != null) {
				pwd = saved.password;
			}
		}
		// A final copy that the anonymous listener can capture.
		final String password = pwd;
		CaptchaVerifier.getInstance().verifyLogin(mContext, user, new CaptchaVerifier.VerifyListener() {
			@Override
			public void onVerifySuccess(String verifyType, String verifyCode, String verifyId, String jsonArgs, String signature, String gtResult) {
				emailLogin(user, password, verifyType, verifyCode, verifyId, jsonArgs);
			}

			@Override
			public void onVerifyFailed(String verifyType, String verifyTimes, String errcode) {
				Ut.toastMsg(mContext, LocaleStrings.translate("驗證失敗，請重試"));
			}

			// A cancel sends no request and shows nothing.
			@Override
			public void onCancel(String verifyType) {
			}

			@Override
			public void onSkip(String verifyType) {
				// A skip keeps the verify type with empty code, id and data. A type "0" then still
				// sends api_code "", verify_id "" and rc_v_code "0".
				emailLogin(user, password, verifyType, "", "", "");
			}

			@Override
			public void onFallback(String verifyType) {
				// A fallback sends a plain login with no captcha fields.
				emailLogin(user, password, "", "", "", "");
			}
		});
	}

	/**
	 * Registers a member account, or on the bind-register page turns the logged-in guest account
	 * into it.
	 */
	protected void doEmailRegister(String user, String pwd, String email, String emailCode) {
		Map<String, String> params = new HashMap<>();
		params.put("user_name", UserNameFormatter.format(user));
		params.put("password", pwd);
		// Email and its code are sent together, only when an email is given; an empty emailCode is
		// still sent.
		if (!Ut.isStringEmpty(email)) {
			params.put("email", email);
			params.put("email_code", emailCode);
		}
		// The bind page also sends the current session's uid and token, to sBindUrl; the register
		// page uses sRegisterUrl. pwd goes to requestLogin separately in both cases.
		if (mType == TYPE_BIND_REGISTER) {
			params.put("uid", BaseLoginAdapterImpl.getInstance().getUserInfo().uid);
			params.put("access_token", BaseLoginAdapterImpl.getInstance().getUserInfo().accessToken);
			BaseLoginAdapterImpl.getInstance().requestLogin(NetUrls.sBindUrl, params, pwd);
		} else {
			BaseLoginAdapterImpl.getInstance().requestLogin(NetUrls.sRegisterUrl, params, pwd);
		}
	}

	/** The captcha fields as EmailVerifier's rc_v_code rule names them: "0" text, "1" graphic. */
	private void emailLogin(String user, String password, String type, String code, String id, String data) {
		Map<String, String> params = new HashMap<>();
		params.put("user_name", UserNameFormatter.format(user));
		params.put("password", password);
		// Any other type, including "", adds no captcha fields.
		if ("0".equals(type)) {
			params.put("api_code", code);
			params.put("verify_id", id);
			params.put("rc_v_code", type);
		} else if ("1".equals(type)) {
			params.put("verify_id", id);
			params.put("verify_data", data);
			params.put("rc_v_code", type);
		}
		BaseLoginAdapterImpl.getInstance().requestLogin(NetUrls.sLoginUrl, params, password);
	}

	/** A sign-in SDK's answer: code 0 with the token goes on, code 1 shows the message. */
	private abstract class ThirdResult implements ActivityResultHandler {
		private final String tokenKey;

		ThirdResult(String tokenKey) {
			this.tokenKey = tokenKey;
		}

		abstract void onToken(String token);

		@Override
		public void onCallback(int code, String msg, SdkConfig sdkConfig) {
			// On code 0 with a null config or an empty token, nothing happens and no message is
			// shown.
			if (code == 0) {
				if (sdkConfig != null && !Ut.isStringEmpty(sdkConfig.getString(tokenKey))) {
					onToken(sdkConfig.getString(tokenKey));
				}
			} else {
				Ut.toastMsg(mContext, msg);
			}
		}
	}
}
