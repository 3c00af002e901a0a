/*
 * Abstract contract for a pay manager: setup (init and server config), the switches that decide
 * which pay options show, the purchase entry points, and lifecycle hooks. It declares no behaviour
 * of its own.
 */
package com.welvaren.base.plugin.base.pay;

import android.content.Context;

import com.welvaren.net.SsjjPurchaseCallBackListener;
import com.welvaren.net.WelvarenTradeInfo;

/**
 * The payment steps that a pay manager provides.
 */
public abstract class BasePayManager {

	public abstract void init(Context context);

	public abstract void getThirdPayServerConfig(Context context);

	public abstract boolean isShowOfficialPay();

	public abstract boolean isShowThirdPay();

	public abstract void pay(Context context, WelvarenTradeInfo info, SsjjPurchaseCallBackListener listener);

	public abstract void realPay(Context context, WelvarenTradeInfo info, SsjjPurchaseCallBackListener listener);

	public abstract void setEnterGame(boolean isEnterGame);

	public abstract void checkOrder(Context context);

	public abstract void officialPay(Context context, WelvarenTradeInfo info);

	/**
	 * Protected, so only a subclass can open the choice dialog.
	 */
	protected abstract void showSelectPayWayDialog(Context context, WelvarenTradeInfo info);

	public abstract void onStart();

	public abstract void release();
}
