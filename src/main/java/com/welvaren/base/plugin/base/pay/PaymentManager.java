/*
 * Runs the purchase flow and store selection. pay filters each request by examine mode, a
 * one-second double-click guard and login state, then checks the account's limit status. realPay
 * then chooses between third-party pay, official store pay, a selection dialog or nothing, based
 * on a minimum role level and the switches in ThirdPayManager. officialPay uses the first
 * supported store among Huawei, OneStore, Samsung, Amazon and Catappult, falling back to Google
 * Play. init must run first, because it stores the context used by pay's limit check, onStart and
 * checkOrder; release clears it.
 */
package com.welvaren.base.plugin.base.pay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ssjj.common.thrid_sdk_factory.FNThirdSdkFactory;
import com.ssjj.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.base.plugin.base.LanguageManager;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.resource.LocaleStrings;
import com.welvaren.base.plugin.base.login.limit.AccountLimitChecker;
import com.welvaren.base.plugin.base.pay.third.ThirdPayManager;
import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.third.amazon.AmazonEntry;
import com.welvaren.third.callback.ActivityResultHandler;
import com.welvaren.third.catappult.CatappultEntry;
import com.welvaren.third.model.PayOrder;
import com.welvaren.third.model.SdkConfig;
import com.welvaren.third.google.GoogleEntry;
import com.welvaren.third.google.core.pay.core.PayState;
import com.welvaren.third.google.core.pay.core.order.GooglePayOrder;
import com.welvaren.third.huawei.HuaWeiEntry;
import com.welvaren.third.onestore.OneStoreEntry;
import com.welvaren.third.samsung.SamsungEntry;
import com.welvaren.utils.Ut;

public class PaymentManager extends BasePayManager {
	
	/**
	 * Set by init and cleared by release. pay, checkOrder and onStart use this field rather than
	 * their own context argument.
	 */
	protected Context mContext;
	/**
	 * Elapsed-realtime of the last accepted pay click. It starts at 0, so the first click passes.
	 */
	private long mLastClickTime = 0L;

	@Override
	public void init(Context context) {
		//初始化第三方充值
		mContext = context;
		ThirdPayManager.init(context);
	}

	


	@Override
	public void getThirdPayServerConfig(Context context) {
		ThirdPayManager.requestServerConfig(context);
	}
	
	
	@Override
	public boolean isShowOfficialPay() {
		return ThirdPayManager.isShowOfficialPay();
	}

	@Override
	public boolean isShowThirdPay() {
		//纯净模式或者审核模式为false
		if(WelvarenLocalConfig.sIsUsePureMode||WelvarenLocalConfig.sIsOpenExamineMode){
			return false;
		}
		return ThirdPayManager.isShowThirdPay();
	}


	@Override
	public void pay(final Context context,final WelvarenTradeInfo info,final SsjjPurchaseCallBackListener listener) {
		//审核模式不走充值
		if (WelvarenLocalConfig.sIsOpenExamineMode) {
			Ut.logBaseI("开启审核模式，禁止充值");
			return;
		}
		
		if (isFastDoubleClick()) {
			return;
		}
		
		// With no logged-in user the request is dropped silently. Otherwise realPay runs only on
		// the normal and warning results of the limit check, and a limited account just logs its
		// uid.
		if(SdkManager.getInstance().isLogin()){
			//检查账号封禁状态后继续充值流程
			AccountLimitChecker.check(mContext, AccountLimitChecker.CheckType.PAY,
					new AccountLimitChecker.LimitCallback() {
						@Override
						public void onNormal() {
							//没有封禁，继续充值
							realPay(context, info, listener);
						}
						@Override
						public void onLimit(AccountLimitChecker.LimitInfo limitedInfo, String message) {
							//已经被封禁，禁止充值
							if (limitedInfo != null) {
								Ut.logBaseE("账号已经被封禁，禁止充值，uid:"
										+ limitedInfo.uid);
							}
						}
						@Override
						public void onWarn() {
							//退款充值警告，允许充值
							Ut.logBaseI("退款充值警告，允许充值");
							realPay(context, info, listener);
						}
					});
		}
		
		
	}

	@Override
	public void realPay(final Context context,final WelvarenTradeInfo info,final SsjjPurchaseCallBackListener listener) {
		String levelValue = "0";
		String metaLevel = "0";
		try {
			// The meta-data only sets the default minimum level; a positive level from
			// ThirdPayManager replaces it below.
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			metaLevel = appInfo.metaData == null ? null : appInfo.metaData.getString("com.welvaren.level");
		    if(metaLevel != null){
		    	// Meta-data like "level_12" becomes "12". A missing key or meta-data leaves the default "0".
		    	levelValue = metaLevel.replace("level_", "");
		    }
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			levelValue = metaLevel;
		}
		
		// Example: meta-data "level_12" gives 12, and a server level of 20 raises it to 20. A
		// roleLevel of "15" then fails the check, while "25" passes. An empty or non-numeric
		// roleLevel always leaves isLevelOk false.
		int level = Integer.parseInt(levelValue);
		//优先使用后台配置
		if(ThirdPayManager.getThirdPayLevel()>0){
			level = ThirdPayManager.getThirdPayLevel();
		}
		
		boolean isLevelOk = false;
		if(!TextUtils.isEmpty(info.roleLevel) && TextUtils.isDigitsOnly(info.roleLevel)){
			if(TextUtils.isDigitsOnly(info.roleLevel)){
				if(Integer.parseInt(info.roleLevel)>=level){
					isLevelOk = true;
				}
			}
		}
		
		// Direct third-party pay, chosen by ThirdPayManager and logged with the current language,
		// ignores the level. Otherwise a role at or above the level gets the selection dialog when
		// official pay is on, or third-party pay alone. A role below the level, or third-party pay
		// switched off, gets official pay only when it is enabled, and otherwise nothing.
		if(isShowThirdPay()){
			if(ThirdPayManager.isDirectThirdPay()){
				//按当前语言直接拉起第三方充值
				Ut.logBaseI("当前语言为"+LanguageManager.getCurrentLanguage()+"，直接开启第三方充值");
				ThirdPayManager.startThirdPay(context, info);
			}else if(isLevelOk){
				if(isShowOfficialPay()){
					Ut.logBaseI("开启官方+第三方充值");
					showSelectPayWayDialog(context,info);
				}else{
					Ut.logBaseI("不开启官方充值，仅开启第三方充值");
					ThirdPayManager.startThirdPay(context, info);
				}
			}else{
				Ut.logBaseI("不开启第三方充值，当前等级:"+info.roleLevel+"，小于后台配置等级："+level);
				if(isShowOfficialPay()){
					Ut.logBaseI("仅开启官方充值");
					// Failures inside the store call are logged and not rethrown to the caller.
					try {
						officialPay(context, info);
					} catch (Exception e) {
						Ut.logBaseException(e);
					}
				}else{
					Ut.logBaseI("不开启充值功能");
				}
			}
		}else{
			Ut.logBaseI("不开启第三方充值,后台控制："+isShowThirdPay());
			if(isShowOfficialPay()){
				Ut.logBaseI("仅开启官方充值");
				try {
					officialPay(context, info);
				} catch (Exception e) {
					Ut.logBaseException(e);
				}
			}else{
				Ut.logBaseI("不开启充值功能");
			}
		}
	}

	

	@Override
	public void setEnterGame(boolean isEnterGame) {
		GoogleEntry.getInstance().setEnterGame(isEnterGame);
	}

	@Override
	public void checkOrder(Context context) {
		// Refreshes the common params, uid, server id and access token on the Google entry from
		// the current session before it checks for unfinished orders.
		GoogleEntry.getInstance().setCommonParams(AppInfo.getInstance().getCommonParams(""));
		GoogleEntry.getInstance().setUid(SdkManager.getInstance().getUserInfo().uid);
		GoogleEntry.getInstance().setServerId(AppInfo.getInstance().getServerId());
		GoogleEntry.getInstance().setAccessToken(SdkManager.getInstance().getUserInfo().accessToken);
		GoogleEntry.getInstance().checkOrder(mContext);
	}

	@Override
	public void officialPay(final Context context,WelvarenTradeInfo info) {
		// Stores are tried in a fixed order and only the first one that supports pay is used;
		// Google Play is the fallback when none do.
		if(FNThirdSdkFactory.getInstance().isSupportPay(FNThirdSdkType.HUAWEI)) {
			Ut.logBaseI("进行华为支付");
			huaWeiPay(context, info);
		} else if(FNThirdSdkFactory.getInstance().isSupportPay(FNThirdSdkType.ONESTORE)) {
			Ut.logBaseI("进行onestore支付");
			oneStorePay(context, info);
		} else if(FNThirdSdkFactory.getInstance().isSupportPay(FNThirdSdkType.SAMSUNG)) {
			Ut.logBaseI("进行三星支付");
			samsungPay(context, info);
		} else if(FNThirdSdkFactory.getInstance().isSupportPay(FNThirdSdkType.AMAZON)) {
			Ut.logBaseI("进行亚马逊支付");
			amazonPay(context, info);
		} else if(FNThirdSdkFactory.getInstance().isSupportPay(FNThirdSdkType.CATAPPULT)) {
			Ut.logBaseI("进行Catappult支付");
			catappultPay(context, info);
		} else {
			GoogleEntry.getInstance().setCommonParams(AppInfo.getInstance().getCommonParams(""));
			GoogleEntry.getInstance().setUid(SdkManager.getInstance().getUserInfo().uid);
			// A server id on the trade info takes precedence; an empty one falls back to the app's
			// stored server id for the entry settings.
			GoogleEntry.getInstance().setServerId(Ut.isStringEmpty(info.serverId)?AppInfo.getInstance().getServerId() : info.serverId);
			GoogleEntry.getInstance().setAccessToken(SdkManager.getInstance().getUserInfo().accessToken);
			GooglePayOrder order = new GooglePayOrder(info.sku,
					info.serverId, SdkManager.getInstance().getUserInfo().uid, 
					info.roleId,info.roleLevel,SdkManager.getInstance().getUserInfo().accessToken,AppInfo.getInstance().getDid(),info.callbackInfo);
			GoogleEntry.getInstance().pay(context, order, new ActivityResultHandler() {
				@Override
				public void onCallback(int code, String msg, SdkConfig sdkConfig) {
					// Only failures (code 1) that carry a state code are handled. An unconsumed
					// earlier order and an unsupported store version each show a translated toast;
					// other states and codes stay silent.
					if(code == 1) {
						if(sdkConfig != null) {
							String state = sdkConfig.getString("code");
							if(PayState.STATE_REPLENISH_UN_CONSUME_ORDER_EXIST.getCode().equals(state)) {
								Ut.toastMsg(context, LocaleStrings.translate("上一筆訂單正在儲值中，請稍後重試，如有疑問請聯繫客服"));
							} else if(PayState.STATE_NOT_SUPPORTED.getCode().equals(state)) {
								Ut.toastMsg(context, LocaleStrings.translate("谷歌商店版本過低，請更新至最新版本"));
							}
						}
					}
				}
			});
		}
	}
	
	@Override
	protected void showSelectPayWayDialog(Context context,WelvarenTradeInfo info) {
		ThirdPayManager.showSelectPayWayDialog(context, info);
	}
	
	/**
	 * Uses the context stored by init.
	 */
	@Override
	public void onStart() {
		//进行一次补单
		GoogleEntry.getInstance().checkOrder(mContext);
	}

	
	@Override
	public void release() {
		// Releases the Google purchase client and third-party pay, then drops the stored context.
		GoogleEntry.getInstance().purchaseRelease();
		ThirdPayManager.release();
		mContext = null;
	}

	
	private void huaWeiPay(final Context context,WelvarenTradeInfo info){
		// Each non-Google store receives the same PayOrder, built from the trade info and the
		// current session.
		PayOrder product = createThirdSdkProduct(info);
		HuaWeiEntry.getInstance().pay(context, product);
	}
	
	private void oneStorePay(final Context context,WelvarenTradeInfo info){
		PayOrder product = createThirdSdkProduct(info);
		OneStoreEntry.getInstance().pay(context, product);
	}
	
	private void samsungPay(final Context context,WelvarenTradeInfo info){
		PayOrder product = createThirdSdkProduct(info);
		SamsungEntry.getInstance().pay(context, product);
	}
	
	private void amazonPay(final Context context,WelvarenTradeInfo info){
		PayOrder product = createThirdSdkProduct(info);
		AmazonEntry.getInstance().pay(context, product);
	}
	
	private void catappultPay(final Context context,WelvarenTradeInfo info){
		PayOrder product = createThirdSdkProduct(info);
		CatappultEntry.getInstance().pay(context, product);
	}
	
	private boolean isFastDoubleClick() {
		long currentTime = SystemClock.elapsedRealtime();
		long deltaTime = currentTime - mLastClickTime;
		// The window runs from the last accepted click, because a rejected click leaves
		// mLastClickTime unchanged. With clicks at 5000 and 5600 ms the second is rejected, and
		// one at 6100 ms passes (delta 1100). A delta of 0 or less is not treated as a double
		// click.
		if (0 < deltaTime && deltaTime < 1000) {
			return true;
		}
		mLastClickTime = currentTime;
		return false;
	}

	private PayOrder createThirdSdkProduct(WelvarenTradeInfo info){
		// Combines the trade info's sku, server id, role id, role level and callback info with the
		// session uid, the access token and the did from AppInfo.
		return new PayOrder(info.sku, info.serverId, 
				SdkManager.getInstance().getUserInfo().uid,info.roleId,
				info.roleLevel, SdkManager.getInstance().getUserInfo().accessToken, 
				AppInfo.getInstance().getDid(), info.callbackInfo);
	}
}
