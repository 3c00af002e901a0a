/*
 * Keeps the pay switches in static fields shared by every caller. They start with official payment
 * on and third-party payment off, and requestServerConfig overwrites them when the server's JSON
 * arrives. The dialog's buttons either call PaymentManager.officialPay or open the third-pay web
 * page through startThirdPay. release dismisses the last dialog shown.
 */
package com.welvaren.base.plugin.base.pay.third;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.init.resource.LocaleStrings;
import com.welvaren.base.plugin.base.pay.PaymentManager;
import com.welvaren.base.plugin.base.utils.DimensionUtils;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse;
import com.welvaren.utils.result.ResponseParser;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Third-party payment: the server's pay switches, the third-pay web page and the dialog that offers
 * official or third-party payment. Until the server answers, only official payment is on.
 */
public class ThirdPayManager {
	private final static String TAG = "ThirdPayManager";
	/**
	 * Loaded by reflection in init. When this class is absent, the default colours stay.
	 */
	private static final String PAY_UI_CONFIG_CLASS_NAME = "com.welvaren.customui.xnwl.XnwlPayUiConfig";

	/**
	 * These defaults hold until the server answers. Any key missing from the reply keeps the value
	 * it already had.
	 */
	private static boolean sShowOfficialPay = true;
	private static boolean sShowThirdPay = false;
	private static boolean sDirectThirdPay = false;
	private static int sThirdPayLevel = 0;
	/**
	 * The most recent selection dialog, kept so that release can dismiss it.
	 */
	private static Dialog sSelectDialog;

	/**
	 * Applies the skin's pay UI colours (its constructor sets BasePayUiConfig's fields).
	 */
	public static void init(Context context) {
		try {
			// Only the constructor's side effects matter, and the instance is dropped. Any
			// exception, ClassNotFoundException included, is caught and logged as the default
			// config being used.
			Class.forName(PAY_UI_CONFIG_CLASS_NAME).getConstructor().newInstance();
			Ut.logBaseI(TAG, "使用定制充值UI配置");
		} catch (Exception e) {
			Ut.logBaseI(TAG, "使用默认充值UI配置");
		}
	}

	/**
	 * Asks the server for the pay switches; on any failure the current ones stay.
	 */
	public static void requestServerConfig(Context context) {
		// The answer arrives asynchronously through the callback, so switches read before it comes
		// are still the defaults.
		HttpRequest request = new HttpRequest.Builder()
				.setMethod(HttpRequest.HttpMethod.POST)
				.setUrl(NetUrls.sPayConfigUrl)
				.addParams(AppInfo.getInstance().getCommonParams(""))
				.build();
		HttpHelper.getInstance().send(request, new HttpCallback() {
			@Override
			public void onSuccess(HttpResponse httpResponse) {
				ResponseParser.parseJson(httpResponse.getBody(), new ResponseParser.ParseCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject json) {
						// Each opt call falls back to the current value. For example, a reply
						// holding only show_third_pay true turns third-party pay on and leaves the
						// other three switches unchanged.
						sShowOfficialPay = json.optBoolean("show_official_pay", sShowOfficialPay);
						sShowThirdPay = json.optBoolean("show_third_pay", sShowThirdPay);
						sDirectThirdPay = json.optBoolean("direct_third_pay", sDirectThirdPay);
						sThirdPayLevel = json.optInt("third_pay_level", sThirdPayLevel);
						Ut.logBaseI(TAG, "充值配置：" + json);
					}

					@Override
					public void onFailed(String errorCode, JSONObject data) {
						Ut.logBaseE(TAG, "获取充值配置失败：" + errorCode + " " + data.optString("msg"));
					}

					@Override
					public void onException(Exception e) {
						Ut.logBaseException(TAG, e);
					}
				});
			}

			@Override
			public void onFailure(HttpError httpError) {
				// A network error leaves all four switches as they were.
				Ut.logBaseE(TAG, "获取充值配置失败，网络异常：" + httpError.getMessage());
			}
		});
	}

	public static boolean isShowOfficialPay() {
		return sShowOfficialPay;
	}

	public static boolean isShowThirdPay() {
		return sShowThirdPay;
	}

	public static boolean isDirectThirdPay() {
		return sDirectThirdPay;
	}

	/**
	 * The role level third-party payment needs, 0 when the server sets none.
	 */
	public static int getThirdPayLevel() {
		return sThirdPayLevel;
	}

	/**
	 * Opens the server's third-pay page for this purchase in the SDK's web page.
	 */
	public static void startThirdPay(Context context, WelvarenTradeInfo info) {
		// A LinkedHashMap keeps insertion order, so the query string lists the keys in the order
		// they are put below.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", SdkManager.getInstance().getUserInfo().uid);
		params.put("oauth_token", SdkManager.getInstance().getUserInfo().accessToken);
		// An empty serverId on the order falls back to the server id held by AppInfo.
		params.put("server_id", Ut.isStringEmpty(info.serverId) ? AppInfo.getInstance().getServerId() : info.serverId);
		params.put("role_id", info.roleId);
		params.put("role_level", info.roleLevel);
		params.put("product_id", info.sku);
		params.put("callback_info", info.callbackInfo);
		WelvarenWebViewActivity.openUrl(context, NetUrls.sThirdPayPageUrl + "?" + Ut.encodeUrl(params),
				LocaleStrings.translate("儲值"));
	}

	/**
	 * A dialog offering official or third-party payment for this purchase.
	 */
	public static void showSelectPayWayDialog(final Context context, final WelvarenTradeInfo info) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 20dp of padding, which is 40px at density 2.0 (see DimensionUtils).
		int padding = DimensionUtils.dpToPx(context, 20);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(DimensionUtils.dpToPx(context, 8));
		layout.setBackground(bg);

		TextView title = new TextView(context);
		title.setText(LocaleStrings.translate("請選擇儲值方式"));
		// Colours are read from BasePayUiConfig when the dialog is built, so init must run first
		// for a skin's colours to show.
		title.setTextColor(Color.parseColor(BasePayUiConfig.COLOR_THEME));
		title.setTextSize(16);
		title.setGravity(Gravity.CENTER);
		layout.addView(title);

		Button official = createButton(context, LocaleStrings.translate("官方儲值"),
				BasePayUiConfig.COLOR_THEME, BasePayUiConfig.COLOR_THEME2);
		official.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before payment starts. An exception from officialPay is logged
				// instead of propagating out of the click.
				dialog.dismiss();
				try {
					new PaymentManager().officialPay(context, info);
				} catch (Exception e) {
					Ut.logBaseException(e);
				}
			}
		});
		layout.addView(official);

		Button third = createButton(context, LocaleStrings.translate("第三方儲值"),
				BasePayUiConfig.COLOR_ORANGE, BasePayUiConfig.COLOR_LESS_ORANGE);
		third.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startThirdPay(context, info);
			}
		});
		layout.addView(third);

		dialog.setContentView(layout);
		dialog.show();
		// Only the latest dialog is remembered. Opening a second one replaces the reference to the
		// first.
		sSelectDialog = dialog;
	}

	private static Button createButton(Context context, String text, String color, String pressedColor) {
		Button button = new Button(context);
		button.setText(text);
		button.setTextColor(Color.WHITE);
		GradientDrawable bg = new GradientDrawable();
		bg.setCornerRadius(DimensionUtils.dpToPx(context, 4));
		// ColorStateList uses the first row that matches. Pressed wins; otherwise not-enabled (the
		// negated state_enabled) gives COLOR_BTN_UNABLE; the empty set matches every other state
		// and gives the normal colour. With the empty set first, the pressed and disabled colours
		// would never show.
		bg.setColor(new ColorStateList(
				new int[][]{{android.R.attr.state_pressed}, {-android.R.attr.state_enabled}, {}},
				new int[]{Color.parseColor(pressedColor), Color.parseColor(BasePayUiConfig.COLOR_BTN_UNABLE), Color.parseColor(color)}));
		button.setBackground(bg);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DimensionUtils.dpToPx(context, 44));
		lp.topMargin = DimensionUtils.dpToPx(context, 12);
		button.setLayoutParams(lp);
		return button;
	}

	public static void release() {
		if (sSelectDialog != null && sSelectDialog.isShowing()) {
			sSelectDialog.dismiss();
		}
		// Cleared even when the dialog was already hidden, so the reference is not kept.
		sSelectDialog = null;
	}
}
