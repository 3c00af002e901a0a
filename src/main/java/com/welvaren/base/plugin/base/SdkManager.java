package com.welvaren.base.plugin.base;

import android.app.Activity;
import android.content.Context;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.config.ProtocolConfigState;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.init.resource.ConfigFileLoader;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.user.model.UserInfo;
import com.welvaren.base.plugin.base.pay.PaymentManager;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.third.amazon.AmazonEntry;
import com.welvaren.third.catappult.CatappultEntry;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.utils.http.support.HttpDebugLog;

/**
 * The SDK's entry: the platform starts it with init and calls login, logout, pay and the order
 * check (checkOrder, setEnterGame, onStart, release) on it.
 */
public class SdkManager {
	private static final SdkManager sInstance = new SdkManager();

	private Activity mActivity;
	private UserInfo mUserInfo = new UserInfo();
	private PaymentManager payManager;

	public static SdkManager getInstance() {
		return sInstance;
	}

	/**
	 * Starts the SDK. The order matters: the config first (its statics feed the URLs, colours,
	 * common params and the third SDKs' switches), then the third SDKs, then payment.
	 */
	public void init(Activity activity) {
		mActivity = activity;
		ConfigFileLoader.init(activity);
		WelvarenLocalConfig.init(activity);
		ProtocolConfigState.getInstance();
		NetUrls.init();
		ColorConfig.init(activity);
		HttpDebugLog.init(activity);
		AppInfo.getInstance().init(activity);

		GoogleEntry.getInstance().setOrderUrl(NetUrls.sGoogleOrderUrl);
		AmazonEntry.getInstance().init(activity);
		AmazonEntry.getInstance().setOrderUrl(NetUrls.sAmazonOrderUrl);
		AmazonEntry.getInstance().setPayListener(activity);
		CatappultEntry.getInstance().init(activity);
		CatappultEntry.getInstance().setPayUrl(NetUrls.sCatappultOrderUrl);

		payManager = new PaymentManager();
		payManager.init(activity);
		payManager.getThirdPayServerConfig(activity);
	}

	public Activity getActivity() {
		return mActivity;
	}

	/** The logged-in user; an empty UserInfo when nobody is logged in. */
	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public boolean isLogin() {
		return mUserInfo.uid != null && mUserInfo.uid.length() > 0;
	}

	/** null logs the user out of the SDK's state. */
	public void setUserInfo(UserInfo userInfo) {
		mUserInfo = userInfo == null ? new UserInfo() : userInfo;
	}

	public void login(SsjjHaiWaiListener listener) {
		BaseLoginAdapterImpl.getInstance().login(getActivity(), listener);
	}

	public void logout() {
		BaseLoginAdapterImpl.getInstance().logout();
	}

	public void pay(Activity activity, WelvarenTradeInfo info, SsjjPurchaseCallBackListener listener) {
		payManager.pay(activity, info, listener);
	}

	public void checkOrder(Context context) {
		payManager.checkOrder(context);
	}

	public void setEnterGame(boolean isEnterGame) {
		payManager.setEnterGame(isEnterGame);
	}

	public void onStart() {
		payManager.onStart();
	}

	public void release() {
		payManager.release();
	}
}
