/*
 * Runs the SDK's in-app web pages: a full-screen user-center browser dialog, a smaller notice
 * popup, and the routing of tapped notice messages to external browsers or plugin events.
 * NoticeClickListener reads a Message, appends the session's auth query and calls openByType,
 * while showWebMessage goes straight to showWeb. showWeb builds the dialog, an
 * orientation-dependent navigation bar and a ProgressWebView whose PopupWebViewClient turns
 * custom-scheme links into actions such as closing, going back, logging out, binding an account or
 * restarting the app. The open dialog lives in static fields (webView, webDialog, webContext, the
 * nav buttons, orientation, title) that closeWeb tears down, and createDialog calls closeWeb
 * first, so a new dialog replaces any earlier one. showNotice applies display limits kept in
 * preferences and shows its popup only after the page has finished loading.
 */
package com.welvaren.plugin.assistant.sdk.assistant.web;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.plugin.assistant.AccountSession;
import com.welvaren.plugin.assistant.Localizer;
import com.welvaren.plugin.assistant.PluginLocale;
import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.sdk.assistant.AssistantUtil;
import com.welvaren.plugin.assistant.sdk.assistant.DimenRes;
import com.welvaren.plugin.assistant.sdk.assistant.ReturnUrls;
import com.welvaren.plugin.assistant.sdk.assistant.manager.AssistantManager;
import com.welvaren.plugin.assistant.sdk.assistant.message.ErrorPage;
import com.welvaren.plugin.assistant.sdk.assistant.message.MessageDispatcher;
import com.welvaren.plugin.assistant.sdk.assistant.message.MessageList;
import com.welvaren.plugin.assistant.sdk.assistant.message.Message;
import com.welvaren.plugin.assistant.sdk.assistant.message.Notice;
import com.welvaren.plugin.assistant.sdk.assistant.message.SocietyMessage;
import com.welvaren.plugin.assistant.sdk.assistant.message.UrlMessage;
import com.welvaren.plugin.assistant.sdk.assistant.track.ActionTracker;
import com.welvaren.plugin.assistant.sdk.assistant.push.PushConfig;
import com.welvaren.plugin.assistant.sdk.assistant.push.PushSwitch;
import com.welvaren.plugin.assistant.sdk.assistant.ui.DialogFactory;
import com.welvaren.plugin.assistant.sdk.assistant.ui.ProgressWebView;
import com.welvaren.plugin.assistant.sdk.assistant.ui.ResourceLoader;
import com.welvaren.plugin.assistant.sdk.util.ExceptionReporter;
import com.welvaren.plugin.assistant.sdk.util.Logger;
import com.welvaren.plugin.assistant.sdk.util.Toaster;
import com.welvaren.plugin.assistant.sdk.util.UrlParams;
import com.welvaren.utils.Ut;

import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class UserCenterWeb {

	/**
	 * Log tag for most log calls in this class; reboot and syncCookies log under their own tags.
	 */
	private static final String TAG = "m";
	/**
	 * Starting value of PopupWebViewClient.lastUrl.
	 */
	private static final String EMPTY_URL = "";

	public static boolean opened;
	/**
	 * Context of the open user-center dialog. createDialog sets it, showWeb syncs cookies through
	 * it, and closeWeb clears cookies with it before nulling it.
	 */
	public static Context webContext = null;
	/**
	 * Web view that the navigation and reload listeners act on. showWeb sets it, and
	 * showNoticeDialog sets it only when no user-center dialog exists; closeWeb nulls it, which
	 * makes those listeners do nothing.
	 */
	public static ProgressWebView webView;
	/**
	 * Non-null while a user-center dialog exists. The notice popup checks it and stays hidden, and
	 * showWeb's deferred onPageFinished shows it.
	 */
	private static Dialog webDialog;
	/**
	 * Text for the title bar. openByType overwrites it, and the bar builders copy it only when
	 * they build the bar, so a later change does not update a bar that is already shown.
	 */
	private static String title = "个人中心";
	/**
	 * Set when shouldOverrideUrlLoading handles action=bindAccount and cleared by createDialog.
	 * The deferred onPageFinished in showWeb checks it so that one bind is not handled twice.
	 */
	private static boolean bindAccountStarted = false;

	/**
	 * Back button (id 1) taken from whichever bar showWeb built last.
	 * PopupWebViewClient.onPageFinished swaps its icon as the history changes.
	 */
	private static ImageView backButton;

	/**
	 * Forward button (id 2), taken from the bars and updated in the same way as backButton.
	 */
	private static ImageView forwardButton;

	/**
	 * Refresh button (id 3). A running animation on it means a reload is in progress;
	 * navClickListener starts the animation and onPageFinished clears it.
	 */
	private static ImageView refreshButton;

	/**
	 * Home button (id 4). Its clicks go to the case 4 branch of navClickListener.
	 */
	private static ImageView homeButton;
	/**
	 * Portrait-only bar with the four navigation buttons, overlaid at the bottom of the web
	 * container.
	 */
	public static View bottomBar;
	/**
	 * Landscape bar holding both the navigation buttons and the close button, or in portrait only
	 * the title and close button.
	 */
	public static View topBar;
	/**
	 * First URL that showWeb loaded, auth query included. The home button reloads it.
	 */
	private static String currentUrl;
	/**
	 * Starts at 1, Configuration.ORIENTATION_PORTRAIT. showWeb updates it only when it is given an
	 * Activity, so other contexts reuse the last value.
	 */
	private static int orientation = 1;
	/**
	 * Last failing URL recorded by onReceivedError. A later navigation to a URL ending in
	 * error.html is sent to this address instead.
	 */
	private static String errorUrl = "";
	private static boolean flagged = false;
	private static int counter = 0;
	private static long timestamp = 0L;

	/**
	 * Shared by all three bar builders. The clicked view's id picks the action, so the ids 1 to 5
	 * given in createCloseBar, createLandscapeBar and createPortraitBar must match the cases here.
	 */
	private static OnClickListener navClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each click is recorded before the switch, including clicks on ids that have no
			// action.
			ActionTracker.onAction();
			int id = v.getId();
			switch (id) {
			case 1: // back
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
				}
				break;
			case 2: // forward
				if (webView != null && webView.canGoForward()) {
					webView.goForward();
				}
				break;
			case 3: // refresh
				// The refresh button works as a toggle. With no animation it starts a spin and
				// reloads; while the spin runs it stops loading instead. onPageFinished clears the
				// animation, which returns the button to its idle state.
				if (refreshButton.getAnimation() == null) {
					if (webView != null) {
						// Spins around its own centre at one turn per 500 ms, repeating until the
						// animation is cleared.
						RotateAnimation rotateAnim = new RotateAnimation(0,359,RotateAnimation.RELATIVE_TO_SELF, 0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);
						rotateAnim.setDuration(500);
						rotateAnim.setRepeatCount(Animation.INFINITE);
						rotateAnim.setRepeatMode(Animation.RESTART);
						rotateAnim.setInterpolator(new LinearInterpolator());
						refreshButton.startAnimation(rotateAnim);
						webView.reload();
					}
				} else {
					if (webView != null) {
						webView.stopLoading();
					}
				}
				break;
			case 4: // home
				if (webView != null) {
					// Reloads the dialog's first page. The fixed address is used only when showWeb
					// never ran.
					if (currentUrl != null) {
						webView.loadUrl(currentUrl);
					} else {
						webView.loadUrl("http://home.example/");
					}
				}
				break;
			case 5: // close
				closeWeb();
				break;
			default:
				break;
			}
		}
	};

	public static class SimpleWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.debug(TAG, "shouldOverrideUrlLoading, url = " + url);
			// Returning true for a null URL tells the WebView the host handled it, so nothing
			// loads.
			if (url == null)
				return true;

			if (url.startsWith("mqqwpa://")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					// Handed to whatever app handles the scheme. When none is installed,
					// ActivityNotFoundException triggers the toast below.
					view.getContext().startActivity(intent);
				} catch (Exception e) {
					if (e instanceof ActivityNotFoundException) {
						if (url.startsWith("mqqwpa://")) {
							Toast toast = Toast.makeText(view.getContext(),
									"请先安装手机QQ客户端", Toast.LENGTH_SHORT);
							toast.show();
						}
					}
					e.printStackTrace();
				}
				// Returning true keeps the web view from trying to load the custom scheme itself.
				return true;
			} else if (url.endsWith("welvaren://close")) {
				// 如果关闭，则关闭窗口
				closeWeb();
				return true;
			}

			// 在打开页面前同步cookie
			syncCookies(view.getContext(), url);
			// Loading the URL here and returning true keeps navigation inside this view, with the
			// cookies set first.
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * Decides by notice.showCount: -1 always shows, even outside the time window; 0 never shows; a
	 * positive n allows n displays for each distinct notice inside its time window. A notice is
	 * identified by its id, updateTime and url, and a change to any of them resets the stored
	 * count. Example: showCount 2 with a stored count of 1 returns true; once showNoticeDialog
	 * raises the count to 2, the next call returns false. A negative showCount other than -1 never
	 * shows, because a count of 0 is never below it.
	 */
	public static boolean shouldShowNotice(Context context, Notice notice) {
		if (notice == null)
			return false;

		Logger.debug(TAG, "isShowWhenOpen, notice.showCount = " + notice.showCount);
		if (notice.showCount == -1) {
			return true;
		} else if (notice.showCount == 0) {
			return false;
		}

		// not in show time, not show
		if (!isInShowTime(notice)) {
			Logger.debug(TAG, "cancel pop! is not in show time.");
			return false;
		}

		// in show time, check count
		int lastId = AssistantUtil.getPref(context, "key_notice_last_id", 0);
		// The stored values default to 0 or empty when nothing has been saved yet, so the first
		// notice always counts as changed unless its fields match those defaults.
		long updateTime = AssistantUtil.getPref(context, "key_notice_update_time", 0l);
		int count = AssistantUtil.getPref(context, "key_notice_show_count", 0);
		String lastUrl = AssistantUtil.getPref(context, "key_notice_url", "");

		// check notice change
		if (lastId != notice.id || updateTime != notice.updateTime
				|| !lastUrl.equalsIgnoreCase(notice.url)) {
			// notice changed, clear count
			lastId = notice.id;
			updateTime = notice.updateTime;
			lastUrl = notice.url;
			AssistantUtil.putPref(context, "key_notice_last_id", lastId);
			AssistantUtil.putPref(context, "key_notice_update_time", updateTime);
			AssistantUtil.putPref(context, "key_notice_show_count", 0);
			AssistantUtil.putPref(context, "key_notice_url", lastUrl);
			count = 0;
			Logger.debug(TAG, "notice has change!");
		}

		// The count is raised in showNoticeDialog once the page has finished, not here, so a
		// notice whose page never loads does not use up a display.
		if (count < notice.showCount) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads, increments and writes back the stored display count, returning the new value. The
	 * caller ignores the returned value.
	 */
	private static int incrementNoticeCount(Context context) {
		int count = AssistantUtil.getPref(context, "key_notice_show_count", 0);
		count = count + 1;
		AssistantUtil.putPref(context, "key_notice_show_count", count);
		return count;
	}

	/**
	 * Both ends of the window are inclusive, and the comparison is against Date.getTime, which is
	 * epoch milliseconds, so startTime and endTime must use the same unit.
	 */
	private static boolean isInShowTime(Notice notice) {
		long nowTime = new Date().getTime();
		if (nowTime >= notice.startTime && nowTime <= notice.endTime) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isValidUrl(String url) {
		return url != null && url.trim().length() != 0
				&& !url.trim().equalsIgnoreCase("http://")
				&& !url.trim().equalsIgnoreCase("https://");
	}

	public static void showWebMessage(Context context, Message msg) {
		// The cast throws ClassCastException if msg.content is not a UrlMessage.
		UrlMessage url = (UrlMessage) msg.content;
		// show web explicitly
		String showUrl = url.url;
		String query = showUrl.indexOf("?") >= 0 ? "&": "?";
		showUrl = showUrl + query + AccountSession.getInstance().getAuthQuery();
		// deferShow is true, so the dialog appears only after the first page has finished loading.
		showWeb(context, showUrl, getDialogLayoutParams(), url.style, true, url.showClose,url.showBack);
	}

	/**
	 * Can be called repeatedly, because every field is null-checked before use. Cookies are
	 * cleared only when a web view existed. The nav buttons and bars stay referenced until the
	 * next showWeb replaces them.
	 */
	public static void closeWeb() {
		if(webView != null) {
			// Detaching both clients before stopLoading keeps onPageFinished and
			// shouldOverrideUrlLoading from running into this class while it tears down.
			webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
			webView.stopLoading();
			webView.release();
			webView.clearView();
			// Nulling the field makes navClickListener and reloadListener skip their web view
			// calls after closing.
			webView = null;
			
			if(webContext != null) {
				// removeAllCookie wipes every cookie in the app's CookieManager, including session
				// cookies set by pages, not only those added by syncCookies.
				clearCookies(webContext);
				webContext = null;
            }
		}
        if(webDialog != null){
            if(webDialog.isShowing()) 
            	webDialog.dismiss();
            webDialog = null;
        }  
	}

	public static void clearCookies(Context context) {
		// CookieSyncManager.createInstance must be called before CookieManager on older API
		// levels. On newer levels it has no other effect.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}

	private static Dialog createDialog(Context context) {
		// closeWeb nulls webContext, so this order matters: the context is stored only after any
		// previous dialog has been closed.
		closeWeb();
		bindAccountStarted = false;
		webContext = context;
		webDialog = DialogFactory.create(context);
		return webDialog;
	}
	
	/**
	 * Maps the message type to an action. Types 3001, 3006, 3003, 3004 and 5001 open the URL in an
	 * external browser. Type 2009 opens no URL but updates the assistant icon and sends an
	 * "aihelp" event to the plugin. Any other type does nothing apart from the call itself.
	 */
	private static void openByType(Context context, int type, String url, FrameLayout.LayoutParams dialogParams, int styleResId, int showClose, int showBack){
		//账号中心
		if(type == 3001){
			title = Localizer.localize("帳號中心");
			openInBrowser(context, url);
		}
		//游戏礼包
		else if(type == 3006){
			title = Localizer.localize("遊戲禮包");
			openInBrowser(context, url);
		}
		//在线客服
		else if(type == 2009){
			title = Localizer.localize("線上客服");
			Plugin.getInstance().updateAssistantIcon(false);
			Plugin.getInstance().notifyChanged("base", "aihelp", "");
		}
		// 网页充值
		else if(type == 3003){
			title = Localizer.localize("網頁儲值");
			openInBrowser(context, url);
		}
		// 游戏官网
		else if(type == 3004){
			title = Localizer.localize("遊戲官網");
			openInBrowser(context, url);
		}
		// 标题取网址的域名
		else if(type == 5001){
			title = extractDomain(url);
			openInBrowser(context, url);
		}
	}
	
	/**
	 * Prefers the stock browser activity when it resolves; otherwise the system picks a handler.
	 * If the first start throws, it retries once with a plain implicit intent, and a second
	 * failure is only logged.
	 */
	private static void openInBrowser(Context context, String url) {
		Ut.logAssistantI(TAG, "showWeb, "+url);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			if (isActivityResolvable(context, "com.android.browser","com.android.browser.BrowserActivity")) {
				intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
			}
			context.startActivity(intent);
		} catch (Exception e) {
			try {
				// A new intent drops the class name set above, so the retry lets the system choose
				// any handler.
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				context.startActivity(intent);
			} catch (Exception e1) {
				Ut.logCommonException(e1);
			}
		}
	}
	
	private static boolean isActivityResolvable(Context context, String pkgName, String activityName) {
		Intent intent = new Intent();
		intent.setClassName(pkgName, activityName);
		PackageManager pm = context.getPackageManager();
		// resolveActivity returns null when no activity with that component is installed, which
		// makes this return false.
		ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
		if (resolveInfo != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 显示内部浏览器
	 * 
	 * @param deferShow
	 *            延迟打开窗口，即在网页打开时再显示
	 */
	private static void showWeb(Context context, String url,
			FrameLayout.LayoutParams dialogParams, int styleResId,
			boolean deferShow, int showClose, int showBack) {
		Logger.debug(TAG, "showWeb(), url = " + url);
		// Any earlier dialog is closed here, and the new one is stored in webDialog so the
		// callbacks below can find it.
		Dialog dialog = createDialog(context);
		// Not cancelable, so the back key does not dismiss it. Only the close button or a close
		// URL ends it, through closeWeb.
		dialog.setCancelable(false);

		FrameLayout.LayoutParams fillParams = getFullScreenParams();
		View root = createFullScreenLayout(context);
		DisplayMetrics metrics = new DisplayMetrics();
		if (context instanceof Activity) {
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			// Updated only for Activity contexts. Otherwise the value from the previous call, or
			// the portrait default, decides the layout.
			orientation = ((Activity) context).getResources()
					.getConfiguration().orientation;
		}
		// In landscape, one top bar carries the navigation buttons and the close button. In
		// portrait, the top bar has only the title and close button, and the navigation buttons
		// come from a separate bottom bar added below. Either way the button fields are set before
		// any page finishes.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			topBar = createLandscapeBar(context, navClickListener);
			backButton = topBar.findViewById(1);
			forwardButton = topBar.findViewById(2);
			refreshButton = topBar.findViewById(3);
			homeButton = topBar.findViewById(4);
		} else {
			topBar = createCloseBar(context, navClickListener);
		}
		// 100001 is the id that createFullScreenLayout gives its inner container.
		FrameLayout webContainer = root.findViewById(100001);
		ProgressWebView webView = createWebView(context);

		// Published before the load starts so the navigation and reload listeners can reach it.
		UserCenterWeb.webView = webView;

		// 添加标题栏和web容器
		LinearLayout page = new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams titlebarLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		page.addView(topBar, titlebarLayout);
		webView.setEmbeddedTitleBar(topBar);
		LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// Weight 1 lets the web view take all the height left under the bar.
		webParams.weight = 1.0f;
		page.addView(webView, webParams);

		if (deferShow) {
			// In deferred mode the dialog is shown from onPageFinished instead of at the end of
			// this method. The same callback also watches for the bind return page.
			webView.setWebViewClient(new PopupWebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					Logger.debug(TAG, "onPageFinished");
					try {
						// webDialog is null if closeWeb ran before the page finished. The try
						// keeps a failed show, such as one on a finished activity, from escaping
						// the callback.
						if (webDialog != null) {
							webDialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Handles the bind return page only when shouldOverrideUrlLoading has not
					// already handled it. A page carrying action=bindAccount is processed, and the
					// dialog closes for any URL under ReturnUrls.bindReturnUrl.
					if (url.startsWith(ReturnUrls.bindReturnUrl)
							&& !bindAccountStarted) {
						if (url.contains("action=bindAccount")) {
							handleBindAccount(view.getContext(), url);
						}
						closeWeb();
					}
				}
			});
		} else {
			webView.setWebViewClient(new PopupWebViewClient());
		}

		webContainer.addView(page, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		bottomParams.gravity = Gravity.TOP;

		// In portrait, the bottom bar is added to the FrameLayout with bottom gravity, so it sits
		// over the lower part of the page.
		if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
			// function bar
			bottomBar = createPortraitBar(context, navClickListener);
			backButton = bottomBar.findViewById(1);
			forwardButton = bottomBar.findViewById(2);
			refreshButton = bottomBar.findViewById(3);
			homeButton = bottomBar.findViewById(4);
			FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			barParams.gravity = Gravity.BOTTOM;
			webContainer.addView(bottomBar, barParams);
		}

		webView.setVisibility(View.VISIBLE);
		// Saved for the home button.
		currentUrl = url;
		// shouldOverrideUrlLoading does not run for loadUrl calls made from code, so the cookies
		// for the first page are set here.
		syncCookies(webContext, url);
		webView.loadUrl(url);
		// The content is attached after the load has started. A deferred dialog stays hidden until
		// onPageFinished shows it.
		dialog.setContentView(root);
		if (deferShow) {

		} else {
			dialog.show();
		}
	}

	/**
	 * Portrait top bar: the close button (id 5) on the right and the title centred. The title is
	 * read from the static field once, when the bar is built.
	 */
	private static View createCloseBar(Context context,OnClickListener clickListener) {
		RelativeLayout titlebar = new RelativeLayout(context);
		titlebar.setBackgroundColor(-13092808);
		titlebar.setId(100006);
		ImageView close = new ImageView(context);
		close.setId(5);
		close.setImageDrawable(createButtonDrawable("assi_usercenter_btn_close.png","assi_usercenter_btn_close_red.png"));
		close.setPadding(AssistantUtil.dip2px(13), AssistantUtil.dip2px(13),AssistantUtil.dip2px(13), AssistantUtil.dip2px(13));
		close.setOnClickListener(clickListener);

		RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Fixed button size from DimenRes, converted from dp to pixels.
		closeLp.width = AssistantUtil.dip2px(DimenRes.buttonWidth);
		closeLp.height = AssistantUtil.dip2px(DimenRes.buttonHeight);
		closeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		titlebar.addView(close, closeLp);

		TextView titleView = new TextView(context);
		titleView.setTextColor(-1118482);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AssistantUtil.dip2px(17));
		titleView.setText(title);
		titleView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		titlebar.addView(titleView, titleParams);
		return titlebar;
	}

	/**
	 * Landscape bar: a horizontal row with the four navigation buttons (ids 1 to 4, equal weights)
	 * in one panel, two thin vertical dividers, and a panel holding the title and the close button
	 * (id 5). Back and forward start with plain icons; onPageFinished switches them to
	 * pressed-state drawables when navigation is possible.
	 */
	private static View createLandscapeBar(Context context,
			OnClickListener listener) {
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.HORIZONTAL);

		// top panel
		LinearLayout topPanel = new LinearLayout(context);
		topPanel.setBackgroundColor(-13092808);
		topPanel.setOrientation(LinearLayout.VERTICAL);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setBackgroundColor(-13092808);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams funcParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		funcParams.weight = 1.0f;
		// Each navigation button has the same fixed height as the close button, so both panels
		// line up.
		funcParams.height = AssistantUtil.dip2px(DimenRes.buttonHeight);

		LinearLayout.LayoutParams titlebarLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titlebarLayout.height = AssistantUtil.dip2px(DimenRes.buttonHeight);

		ImageView backView = new ImageView(context);
		backView.setId(1);
		backView.setImageDrawable(AssistantUtil
				.getDrawable("assi_usercenter_btn_back.png"));
		backView.setPadding(0, AssistantUtil.dip2px(13), 0, AssistantUtil.dip2px(13));
		backView.setOnClickListener(listener);
		linearLayout.addView(backView, funcParams);

		ImageView forwardView = new ImageView(context);
		forwardView.setId(2);
		forwardView.setImageDrawable(AssistantUtil
				.getDrawable("assi_usercenter_btn_forward.png"));
		forwardView.setPadding(0, AssistantUtil.dip2px(13), 0, AssistantUtil.dip2px(13));
		forwardView.setOnClickListener(listener);
		linearLayout.addView(forwardView, funcParams);

		ImageView refreshView = new ImageView(context);
		refreshView.setId(3);
		refreshView.setImageDrawable(createButtonDrawable(
				"assi_usercenter_btn_refresh_white.png",
				"assi_usercenter_btn_refresh_red.png"));
		refreshView.setPadding(0, AssistantUtil.dip2px(13), 0, AssistantUtil.dip2px(13));
		refreshView.setOnClickListener(listener);
		linearLayout.addView(refreshView, funcParams);

		ImageView homeView = new ImageView(context);
		homeView.setId(4);
		homeView.setImageDrawable(createButtonDrawable(
				"assi_usercenter_btn_home_white.png",
				"assi_usercenter_btn_home_red.png"));
		homeView.setPadding(0, AssistantUtil.dip2px(13), 0, AssistantUtil.dip2px(13));
		homeView.setOnClickListener(listener);
		linearLayout.addView(homeView, funcParams);

		topPanel.addView(linearLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		RelativeLayout titlebar = new RelativeLayout(context);
		titlebar.setBackgroundColor(-13092808);
		titlebar.setId(100006);
		ImageView close = new ImageView(context);
		close.setId(5);
		close.setImageDrawable(createButtonDrawable(
				"assi_usercenter_btn_close.png",
				"assi_usercenter_btn_close_red.png"));
		close.setPadding(AssistantUtil.dip2px(13), AssistantUtil.dip2px(13),
				AssistantUtil.dip2px(13), AssistantUtil.dip2px(13));
		close.setOnClickListener(listener);

		RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		closeLp.width = AssistantUtil.dip2px(DimenRes.buttonWidth);
		closeLp.height = AssistantUtil.dip2px(DimenRes.buttonHeight);
		closeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		titlebar.addView(close, closeLp);

		TextView titleView = new TextView(context);
		titleView.setTextColor(-1118482);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AssistantUtil.dip2px(17));
		titleView.setText(title);
		titleView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// The right margin of buttonWidth plus 24 dp keeps the right-aligned title to the left of
		// the close button instead of underneath it.
		titleParams.setMargins(0, 0, AssistantUtil.dip2px(DimenRes.buttonWidth + 24), 0);
		titlebar.addView(titleView, titleParams);

		TextView gap = new TextView(context);
		gap.setHeight(AssistantUtil.dip2px(DimenRes.buttonHeight));
		gap.setWidth(AssistantUtil.dip2px(0.5f));
		gap.setBackgroundColor(Color.BLACK);

		TextView gap2 = new TextView(context);
		gap2.setHeight(AssistantUtil.dip2px(DimenRes.buttonHeight));
		gap2.setWidth(AssistantUtil.dip2px(0.2f));
		gap2.setBackgroundColor(-7500403);

		LinearLayout.LayoutParams leftBarParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weights 2 and 1 split the row between the navigation panel and the title panel.
		leftBarParams.weight = 2.0f;
		panel.addView(topPanel, leftBarParams);

		LinearLayout.LayoutParams gapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		panel.addView(gap, gapParams);
		panel.addView(gap2, gapParams);

		LinearLayout.LayoutParams rightBarParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rightBarParams.weight = 1.0f;
		panel.addView(titlebar, rightBarParams);

		return panel;
	}

	/**
	 * Returns quietly when the list or its messages are null. Only the first message whose action
	 * equals SHOW_NOTICE, ignoring case, is used. Its content is cast to Notice, so another
	 * content type throws; a null content is rejected by shouldShowNotice.
	 */
	public static void showNotice(Context context, MessageList messageList) {
		if (messageList == null || messageList.messages == null) {
			Logger.debug(TAG, "show notice, null 1");
			return;
		}

		ArrayList<Message> messages = messageList.messages;
		Message message = null;
		for (int i = 0; i < messages.size(); i++) {
			Message temp = messages.get(i);
			if ("SHOW_NOTICE".equalsIgnoreCase(temp.action)) {
				message = temp;
				break;
			}
		}
		if (message == null) {
			Logger.debug(TAG, "show notice, null 2");
			return;
		}

		// 判断是否需要显示通知
		if (!shouldShowNotice(context, (Notice) message.content)) {
			Logger.debug(TAG, "show when open: false");
		} else if (message != null) {
			showNoticeDialog(context, message);
		}
	}

	/**
	 * Frame for the notice popup: an inner container (id 100001) with 10 dp margins, 10 dp padding
	 * and a nine-patch background, plus a close button (id 100002) at the right, vertically
	 * centred. The caller supplies the click action, which dismisses the popup in
	 * showNoticeDialog.
	 */
	public static View createWebContainer(Context context,
			View.OnClickListener listener) {
		FrameLayout container = new FrameLayout(context);
		FrameLayout webContainer = new FrameLayout(context);
		webContainer.setId(100001);
		container.addView(webContainer);

		int padding = AssistantUtil.dip2px(10);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = AssistantUtil.dip2px(10);
		params.bottomMargin = AssistantUtil.dip2px(10);
		params.leftMargin = AssistantUtil.dip2px(10);
		params.rightMargin = AssistantUtil.dip2px(10);
		webContainer.setLayoutParams(params);
		webContainer.setPadding(padding, padding, padding, padding);
		webContainer.setBackgroundDrawable(ResourceLoader.loadDrawable("dlg_bg_web.9.png"));

		Button close = new Button(context);
		close.setId(100002);

		FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		closeParams.width = AssistantUtil.dip2px(DimenRes.buttonWidth);
		closeParams.height = AssistantUtil.dip2px(DimenRes.buttonHeight);
		closeParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		closeParams.setMargins(0, AssistantUtil.dip2px(10), AssistantUtil.dip2px(10),AssistantUtil.dip2px(10));
		close.setLayoutParams(closeParams);

		int size = AssistantUtil.dip2px(10);
		close.setPadding(size, size, size, size);
		close.setBackgroundDrawable(createButtonDrawable(
				"assi_usercenter_btn_close.png",
				"assi_usercenter_btn_close_red.png"));

		container.addView(close);
		close.setOnClickListener(listener);
		return container;
	}

	/**
	 * The root resets the dialog window to MATCH_PARENT in both directions each time it gains
	 * focus, when the window exists, so the dialog covers the screen instead of wrapping its
	 * content.
	 */
	private static View createFullScreenLayout(Context context) {
		FrameLayout root = new FrameLayout(context) {

			@Override
			public void onWindowFocusChanged(boolean hasWindowFocus) {
				super.onWindowFocusChanged(hasWindowFocus);
				if (hasWindowFocus && webDialog != null) {
					WindowManager.LayoutParams lp = webDialog.getWindow()
							.getAttributes();
					lp.width = WindowManager.LayoutParams.MATCH_PARENT;
					lp.height = WindowManager.LayoutParams.MATCH_PARENT;
					webDialog.getWindow().setAttributes(lp);
				}
			}
		};

		FrameLayout webContainer = new FrameLayout(context);
		webContainer.setId(100001);
		root.addView(webContainer);
		webContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		webContainer.setBackgroundColor(-1118482);

		FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// The inner container is sized to the screen size stored by AssistantUtil and centred.
		if (AssistantUtil.screenWidth > AssistantUtil.screenHeight) {
			containerParams.width = AssistantUtil.screenWidth;
			containerParams.height = AssistantUtil.screenHeight;
		} else {
			containerParams.width = AssistantUtil.screenWidth;
			containerParams.height = AssistantUtil.screenHeight;
		}
		containerParams.gravity = Gravity.CENTER;
		webContainer.setLayoutParams(containerParams);
		return root;
	}

	/**
	 * Returns silently when the notice or its URL is null or empty. The popup dialog is local and
	 * not stored in webDialog, so closeWeb does not dismiss it; only its close button does. The
	 * page loads first, and the popup appears and is counted only when loading finishes.
	 */
	private static void showNoticeDialog(final Context context,
			Message message) {
		Notice notice = (Notice) message.content;
		if (notice == null || notice.url == null
				|| notice.url.length() == 0) {
			return;
		}

		// create a dialog
		final Dialog dialog = DialogFactory.create(context);

		// create container with close button
		final View bar = createWebContainer(context,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		// create web view
		final ProgressWebView webView = createSizedWebView(context,getNoticeLayoutParams());
		// An open user center keeps its own web view; the notice then does not show.
		if (webDialog == null) {
			UserCenterWeb.webView = webView;
		}
		webView.setWebViewClient(new SimpleWebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Removing the client after the first finish means the popup is shown and counted
				// only once, however many loads follow. Later links are no longer intercepted by
				// this class.
				view.setWebViewClient(null);
				// Checked again when loading finishes: a user center opened while the notice was
				// loading also suppresses it, and the display is not counted.
				if (webDialog != null) {
					return;
				}
				dialog.setContentView(bar);
				dialog.show();

				incrementNoticeCount(context);

				Logger.debug(TAG, "pop notice, count = " + AssistantUtil.getPref(context, "key_notice_show_count", 0));
				Logger.debug(TAG, "pop notice, url = " + AssistantUtil.getPref(context, "key_notice_url", ""));
			}
		});

		FrameLayout webContainer = bar.findViewById(100001);
		// The web view goes into the container with id 100001 from createWebContainer.
		webContainer.addView(webView);
		// Loaded without the cookie sync, because SimpleWebViewClient syncs cookies only for links
		// followed later.
		webView.loadUrl(notice.url);
	}

	/**
	 * Notice popups currently use the same size as other dialogs.
	 */
	private static FrameLayout.LayoutParams getNoticeLayoutParams() {
		return getDialogLayoutParams();
	}

	/**
	 * Landscape uses 80% of the width and height; portrait uses 90% of the width and 80% of the
	 * height, truncated to int. Example: 1920x1080 gives 1536x864, and 1080x1920 gives 972x1536. A
	 * 10 dp margin is added on each side, and the result is centred.
	 */
	public static FrameLayout.LayoutParams getDialogLayoutParams() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		if (AssistantUtil.screenWidth > AssistantUtil.screenHeight) {
			params.width = (int) (AssistantUtil.screenWidth * 0.8);
			params.height = (int) (AssistantUtil.screenHeight * 0.8);
		} else {
			params.width = (int) (AssistantUtil.screenWidth * 0.9);
			params.height = (int) (AssistantUtil.screenHeight * 0.8);
		}
		params.gravity = Gravity.CENTER;
		params.topMargin = AssistantUtil.dip2px(10);
		params.bottomMargin = AssistantUtil.dip2px(10);
		params.leftMargin = AssistantUtil.dip2px(10);
		params.rightMargin = AssistantUtil.dip2px(10);
		return params;
	}

	/**
	 * Exact screen size from AssistantUtil, centred.
	 */
	private static FrameLayout.LayoutParams getFullScreenParams() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.width = AssistantUtil.screenWidth;
		params.height = AssistantUtil.screenHeight;
		params.gravity = Gravity.CENTER;
		return params;
	}

	/**
	 * Portrait bottom bar: a 1 dp divider line on top, then a 45 dp row with the four navigation
	 * buttons (ids 1 to 4) at equal weight. It has no close button, because that sits in the top
	 * bar from createCloseBar.
	 */
	private static View createPortraitBar(Context context,
			OnClickListener listener) {
		LinearLayout panel = new LinearLayout(context);
		panel.setBackgroundColor(Color.WHITE);
		panel.setOrientation(LinearLayout.VERTICAL);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setBackgroundColor(Color.WHITE);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams funcParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		funcParams.weight = 1.0f;
		funcParams.height = AssistantUtil.dip2px(45);

		LinearLayout.LayoutParams titlebarLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		titlebarLayout.height = AssistantUtil.dip2px(45);

		ImageView backView = new ImageView(context);
		backView.setId(1);
		backView.setImageDrawable(AssistantUtil
				.getDrawable("assi_usercenter_btn_back.png"));
		backView.setPadding(0, AssistantUtil.dip2px(10), 0, AssistantUtil.dip2px(10));
		backView.setOnClickListener(listener);
		linearLayout.addView(backView, funcParams);

		ImageView forwardView = new ImageView(context);
		forwardView.setId(2);
		forwardView.setImageDrawable(AssistantUtil
				.getDrawable("assi_usercenter_btn_forward.png"));
		forwardView.setPadding(0, AssistantUtil.dip2px(10), 0, AssistantUtil.dip2px(10));
		forwardView.setOnClickListener(listener);
		linearLayout.addView(forwardView, funcParams);

		ImageView refreshView = new ImageView(context);
		refreshView.setId(3);
		refreshView.setImageDrawable(createButtonDrawable(
				"assi_usercenter_btn_refresh.png",
				"assi_usercenter_btn_refresh_red.png"));
		refreshView.setPadding(0, AssistantUtil.dip2px(10), 0, AssistantUtil.dip2px(10));
		refreshView.setOnClickListener(listener);
		linearLayout.addView(refreshView, funcParams);

		ImageView homeView = new ImageView(context);
		homeView.setId(4);
		homeView.setImageDrawable(createButtonDrawable(
				"assi_usercenter_btn_home.png", "assi_usercenter_btn_home_red.png"));
		homeView.setPadding(0, AssistantUtil.dip2px(10), 0, AssistantUtil.dip2px(10));
		homeView.setOnClickListener(listener);
		linearLayout.addView(homeView, funcParams);

		LinearLayout.LayoutParams gapParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		TextView gap = new TextView(context);
		gap.setHeight(AssistantUtil.dip2px(1f));
		gap.setBackgroundColor(-1052689);
		panel.addView(gap, gapParams);
		panel.addView(linearLayout, gapParams);
		return panel;
	}

	/**
	 * Loads both images through ResourceLoader and combines them into one state drawable.
	 */
	public static Drawable createButtonDrawable(String normal, String pressed) {
		Drawable normalDrawable = ResourceLoader.loadDrawable(normal);
		Drawable pressedDrawable = ResourceLoader.loadDrawable(pressed);
		return createStateDrawable(normalDrawable, pressedDrawable);
	}

	public static Drawable createStateDrawable(Drawable normalDrawable,
			Drawable pressedDrawable) {

		StateListDrawable drawable = new StateListDrawable();
		// StateListDrawable uses the first entry whose state set matches, so the pressed entry
		// comes first.
		drawable.addState(new int[] { android.R.attr.state_pressed },
				pressedDrawable);
		drawable.addState(new int[] { -android.R.attr.state_enabled },
				normalDrawable);
		return drawable;
	}

	/**
	 * Settings for the user-center view: JavaScript, DOM storage, file access, multiple windows
	 * and script-opened windows are enabled, and passwords are not saved. Downloads go to
	 * DownloadStarter. showWeb replaces the client set here.
	 */
	private static ProgressWebView createWebView(Context context) {
		ProgressWebView webView = new ProgressWebView(context);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setNeedInitialFocus(false);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setBackgroundColor(Color.WHITE);
		webView.setWebViewClient(new PopupWebViewClient());
		webView.setDownloadListener(new DownloadStarter(context));
		return webView;
	}

	/**
	 * Settings for the notice view: sized from the given params, with JavaScript and script-opened
	 * windows enabled. DOM storage, file access and multiple windows are left at their defaults.
	 * showNoticeDialog replaces the client.
	 */
	public static ProgressWebView createSizedWebView(Context context,FrameLayout.LayoutParams dialogParams) {
		ProgressWebView webView = new ProgressWebView(context);
		webView.setLayoutParams(dialogParams);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setNeedInitialFocus(false);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setBackgroundColor(Color.WHITE);
		webView.setWebViewClient(new PopupWebViewClient());
		webView.setDownloadListener(new DownloadStarter(context));
		return webView;
	}

	public static class PopupWebViewClient extends WebViewClient {

		/**
		 * Counts navigations that pass through shouldOverrideUrlLoading. Each call adds one and
		 * handled schemes take it back off. The close and back handlers use it to choose between
		 * going back and closing, and logout.php resets it to 1.
		 */
		int redirectDepth = 0;

		int pageStartCount = 0;

		String lastUrl = EMPTY_URL;

		OnClickListener reloadListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				Ut.logAssistantI(TAG, "click");
				if (webView != null) {
					webView.reload();
				}
			}
		};
		

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 在打开页面前同步cookie
			syncCookies(view.getContext(), url);
			Logger.debug(TAG, "shouldOverrideUrlLoading2, url = " + url);
			final Context context = view.getContext();
			// Counted before routing; every branch that does not navigate subtracts it again.
			redirectDepth++;
			if (url.startsWith("mqqwpa://")) {
				redirectDepth--;
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					view.getContext().startActivity(intent);
				} catch (Exception e) {
					if (e instanceof ActivityNotFoundException) {
						if (url.startsWith("mqqwpa://")) {
							Toast toast = Toast.makeText(view.getContext(), Localizer.localize("請先安裝手機QQ客戶端"), Toast.LENGTH_SHORT);
							toast.show();
						}
					}
					e.printStackTrace();
				}
				redirectDepth--;
				return true;
			} else if (url.endsWith("4399://close")
					|| url.endsWith("4399://back")) {
				// Two decrements undo this call's increment and step back over one counted page.
				// Example: the first page P is loaded from code (depth 0), tapping link A gives
				// depth 1, and a back URL on A raises it to 2 and lowers it to 0, so with history
				// present the view goes back to P. A second back URL gives 1 - 2 = -1, which
				// closes the dialog.
				redirectDepth--;
				redirectDepth--;
				if (view.canGoBack() && redirectDepth >= 0) {
					view.goBack();
					Logger.debug(TAG, "goBack");
				} else {
					closeWeb();
					Logger.debug(TAG, "close");
				}
				return true;
			} else if (url.startsWith("welvaren://close")
					|| url.endsWith("welvaren://back")) {
				redirectDepth--;
				redirectDepth--;
				if (view.canGoBack() && redirectDepth >= 0) {
					view.goBack();
					Logger.debug(TAG, "goBack");
				} else {
					closeWeb();
					Logger.debug(TAG, "close");
				}
				return true;
			} else if (url.endsWith("logout.php")) {
				// A logout page resets the count to 1 and then loads normally through the end of
				// the chain.
				redirectDepth = 1;
			} else if (url.endsWith("4399://bindphone_close")) {
				// The flag is stored in the welvaren_infos preferences. commit writes it
				// synchronously, before closeWeb runs.
				SharedPreferences sp = context.getSharedPreferences("welvaren_infos", Context.MODE_PRIVATE);
				sp.edit().putString("bindphonecancel", "1").commit();
				closeWeb();
				return true;
			} else if (url.contains("welvaren://relogin")) {
				// However the dialog goes away, the app restarts: the OK button reboots directly,
				// and the dismiss listener covers the back key.
				AlertDialog.Builder builder = new Builder(context);
				builder.setMessage(Localizer.localize("退出登錄成功，遊戲將重新啟動"));
				builder.setTitle(Localizer.localize("提示"));
				builder.setPositiveButton(Localizer.localize("確定"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
								closeWeb();
								reboot(view.getContext());
							}
						});
				AlertDialog alertDialog = builder.create();
				alertDialog.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						reboot(view.getContext());
					}
				});
				alertDialog.show();
			} else if (url.startsWith("welvaren://config_push?")) {
				// 开关推送
				Bundle args = UrlParams.parse(url);
				// An isEnable value of "1", ignoring case, turns push on; any other value turns it
				// off. If the parameter is missing, nothing changes.
				String isEnable = args.getString("isEnable");
				if (isEnable != null) {
					onConfigPush(context, isEnable);
				}
				return true;
			} else if (url.startsWith("welvaren://open_app?")) {
				// 打开指定包名的应用
				Bundle args = UrlParams.parse(url);
				// A missing package parameter is ignored. A failed launch is caught inside
				// openNativeApp.
				String pkg = args.getString("package");
				if (pkg != null) {
					openNativeApp(context, pkg);
				}
				return true;
			} else if (url.contains("bind_fb_account")) {
				// Both bind pages load here, so they never reach the checks further down the
				// chain.
				view.loadUrl(url);
				return true;
			} else if (url.contains("bind_registered_account")) {
				view.loadUrl(url);
				return true;
			} else if (url.contains("need_bind=1") && url.contains("game_bind_suid=") && url.contains("game_user=")) {
				Plugin.getInstance().notifyChanged("base", "showBindTemp", null);
				closeWeb();
				return true;
			} else if (url.endsWith("welvaren://bind_phone")) {
				// OK also clears the page history, so back navigation can no longer return to
				// earlier pages.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(Localizer.localize("您已經綁定了手機！"));
				builder.setTitle(Localizer.localize("提示"));
				builder.setPositiveButton(Localizer.localize("確定"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						view.clearHistory();
						dialog.dismiss();
					}
				});
				builder.create().show();
				return true;
			} else if (url.startsWith("welvaren://logout")) {
				// On confirm, the plugin receives logout, the dialog closes, the home screen is
				// opened and the process is killed. Cancel only dismisses the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(Localizer.localize("註銷帳號後會退出遊戲，您確定要註銷嗎？"));
				builder.setTitle(Localizer.localize("提示"));
				builder.setPositiveButton(Localizer.localize("註銷"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						logout();
						dialog.dismiss();
						closeWeb();
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);

						Process.killProcess(Process.myPid());
						System.exit(0);
					}
				});
				builder.setNegativeButton(Localizer.localize("取消"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				return true;
			}
			// sms协议交给短信应用处理
			else if (url.startsWith("sms:")) {
				// ACTION_SENDTO needs the smsto: scheme. replace swaps every "sms:" in the string,
				// for example "sms:123" becomes "smsto:123". The body is left empty.
				Intent intent = new Intent(Intent.ACTION_SENDTO,
						Uri.parse(url.replace("sms:", "smsto:")));
				intent.putExtra("sms_body", "");
				try {
					view.getContext().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Ut.logCommonException(e);
				}
				return true;
			} else if (url.contains("welvaren://change_pwd")) {
				// Same restart pattern as relogin, with a changePswSuccess event sent before the
				// reboot.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(Localizer.localize("密碼修改成功，需要重新登錄才能生效。"));
				builder.setTitle(Localizer.localize("提示"));
				builder.setPositiveButton(Localizer.localize("重新登錄"),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						logout();
						dialog.dismiss();
						closeWeb();
						onChangePswSuccess(view.getContext());
						reboot(view.getContext());
					}
				});
				AlertDialog alertDialog = builder.create();
				alertDialog.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						reboot(view.getContext());
					}
				});
				alertDialog.show();
			}else if (url.contains("action=bindAccount")) {
				// 绑定账号
				bindAccountStarted = true;
				// The flag is set before closeWeb, so the deferred onPageFinished in showWeb will
				// not handle the same bind again.
				handleBindAccount(context, url);
				closeWeb();
				return true;
			} else if (url.startsWith("mailto:") || url.startsWith("geo:")
					|| url.startsWith("tel:")) {
				// Handed to an external app; if none is installed, the failure is only logged.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					view.getContext().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Ut.logCommonException(e);
				}
				return true;
			} else {
				// 其它情况正常加载
				if (url.endsWith("error.html")) {
					// Navigating from the error page to a URL ending in error.html goes back to
					// the address that failed.
					if (!errorUrl.equals("") && errorUrl != null) {
						url = errorUrl;
					}
				} else if (url.startsWith("welvaren://switch_account")) {
					// Here a dismiss for any reason closes, logs out and restarts the app, just as
					// the OK button does.
					Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(Localizer.localize("切換帳號後會退出遊戲重新登錄"));
					builder.setTitle(Localizer.localize("提示"));
					builder.setPositiveButton(Localizer.localize("確定"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									closeWeb();
									// The process ends in reboot, before the dismiss listener runs.
									logout();
									reboot(view.getContext());
								}
							});
					AlertDialog alertDialog = builder.create();
					alertDialog.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							closeWeb();
							logout();
							reboot(view.getContext());
						}
					});
					alertDialog.show();
					return true;
				} else if (url.startsWith("welvaren://open_native_browser")) {
					try {
						String target = url.split("url=")[1];
						target = Uri.decode(target);
						// The session goes only to the SDK's own server, not to any other host.
						String ownHost = Uri.parse(WelvarenLocalConfig.sDomainName).getHost();
						if (ownHost != null && ownHost.equalsIgnoreCase(Uri.parse(target).getHost())) {
							target += (target.contains("?") ? "&" : "?") + AccountSession.getInstance().getAuthQuery();
						}
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
						context.startActivity(intent);
					} catch (Exception e) {
					}
					closeWeb();
					return true;
				}
				// Any other URL loads in this view and stays in the dialog.
				view.loadUrl(url);
				return true;
			}
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Recorded so that a later error.html navigation can return to this address.
			errorUrl = failingUrl;
			Context context = view.getContext();
			Logger.debug(TAG, "onReceivedError, errorCode = " + errorCode
					+ ", url = " + failingUrl + ", description = " + description);
			// Shows ErrorPage.html in place of the failed page. Using failingUrl as the base and
			// history URL makes reload and back refer to the original address.
			view.loadDataWithBaseURL(failingUrl, ErrorPage.html, "text/html", "utf-8",
					failingUrl);
			System.out.println("error url: " + view.getUrl());
		}

		/**
		 * An error_code parameter means failure and only shows a toast. On success, bind_account
		 * is copied into username, the token is updated and sent to the plugin, the dialog closes
		 * and the assistant refreshes. The toast is shown with the context that was passed in,
		 * which closeWeb does not clear.
		 */
		protected void handleBindAccount(Context context, String url) {
			Bundle extras = UrlParams.parse(url);
			String msg = Localizer.localize("綁定成功");
			if (extras.containsKey("error_code")) {
				msg = Localizer.localize("綁定失敗！此用戶已經被綁定過。");
			} else {
				// 更新会话
				extras.putString("username", extras.getString("bind_account"));
				onBindUserSuccess(context, extras);
				closeWeb();
				AssistantManager.getInstance().refresh();
			}
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}

		private void openNativeApp(Context context, String pkg) {
			try {
				// getLaunchIntentForPackage returns null for a package without a launcher entry.
				// Any resulting failure is caught and printed.
				PackageManager pm = context.getPackageManager();
				Intent launchIntent = pm.getLaunchIntentForPackage(pkg);
				context.startActivity(launchIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger.debug(TAG, "onPageStarted(), url = " + url);
			pageStartCount++;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Logger.debug(TAG, "onPageFinished()");
			System.out.println("加载完成");
			// Back and forward icons switch to pressed-state drawables when navigation is possible
			// and to plain icons when it is not. Portrait uses the dark icons and landscape the
			// white ones.
			if(view.canGoBack()) {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					backButton.setImageDrawable(createButtonDrawable("assi_usercenter_btn_back.png","assi_usercenter_btn_back_red.png"));
				} else {
					backButton.setImageDrawable(createButtonDrawable("assi_usercenter_btn_back_white.png","assi_usercenter_btn_back_red.png"));
				}
			} else {
				backButton.setImageDrawable(AssistantUtil.getDrawable("assi_usercenter_btn_back.png"));
			}
			if(view.canGoForward()) {
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					forwardButton.setImageDrawable(createButtonDrawable("assi_usercenter_btn_forward.png","assi_usercenter_btn_forward_red.png"));
				} else {
					forwardButton.setImageDrawable(createButtonDrawable("assi_usercenter_btn_forward_white.png","assi_usercenter_btn_forward_red.png"));
				}
			} else {
				forwardButton.setImageDrawable(AssistantUtil.getDrawable("assi_usercenter_btn_forward.png"));
			}
			if(refreshButton != null) {
				// Clearing the animation ends the spin started by the refresh button and lets the
				// next click reload again.
				if (refreshButton.getAnimation() != null) {
					refreshButton.clearAnimation();
				}
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// cancel stops the load on any certificate error, so the page is not shown.
			handler.cancel();
			Logger.debug(TAG, "onReceivedSslError, onReceivedSslError = " + error);
		}

	}

	/**
	 * Forwards each download URL to an ACTION_VIEW intent on the context it was created with.
	 */
	private static class DownloadStarter implements DownloadListener {
		Context context;

		DownloadStarter(Context context) {
			this.context = context;
		}

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
	}

	/**
	 * Prepares a click on a message. The constructor reads the URL and display flags from the
	 * content type, and onClick dispatches the message, then either opens the URL through
	 * openByType or shows emptyText. Content of any other type leaves url null, so a click only
	 * shows the default text.
	 */
	static class NoticeClickListener implements android.view.View.OnClickListener {

		Message message;
		Context context;

		String url;
		String noticeType;
		String emptyText = "暂无数据！";
		int styleId = 0;
		int showClose = 1;
		int showBack = 1;
		int appendQuery = 1;

		NoticeClickListener(Context context, Message message) {
			noticeType = "";
			this.message = message;
			this.context = context;
			url = null;
			// Only UrlMessage content carries style, close, back and appendQuery values; Notice
			// and SocietyMessage keep the defaults and only set url and noticeType.
			if (message.content instanceof UrlMessage) {
				UrlMessage urlMsg = (UrlMessage) message.content;
				// show web explicitly
				url = urlMsg.url;
				styleId = urlMsg.style;
				showClose = urlMsg.showClose;
				showBack = urlMsg.showBack;
				appendQuery = urlMsg.appendQuery;
			}
			// show notice by default
			else if (message.content instanceof Notice) {
				Notice notice = (Notice) message.content;
				url = notice.url;
				if (!isValidUrl(url)) {
					emptyText = "暂无通知！";
				}
				noticeType = "SHOW_NOTICE";
			}
			// society message
			else if (message.content instanceof SocietyMessage) {
				SocietyMessage society = (SocietyMessage) message.content;
				url = society.url;
				if (!isValidUrl(url)) {
					emptyText = "暂无通知！";
				}
				noticeType = "SHOW_SOCIETY";
			}
		}

		@Override
		public void onClick(View v) {
			ActionTracker.onAction();
			
			// The message is dispatched even when there is no URL to open.
			if (message != null) {
				MessageDispatcher.dispatch(message);
			}

			if (!isValidUrl(url)) {
				Toaster.show(context, emptyText);
			} else {
				// show web by default
				url = url.trim();
				// The trimmed URL is stored back in the field, so repeated clicks start from the
				// clean value.
				String showUrl = url;
				// appendQuery 0 turns off the auth query. Any other value appends it with "?" or
				// "&", depending on whether the URL already has a query.
				if(appendQuery != 0) {
					String query = url.indexOf("?") >= 0 ? "&" : "?";
					showUrl = url + query + AccountSession.getInstance().getAuthQuery();
				}
				FrameLayout.LayoutParams dialogParams = getDialogLayoutParams();
				if ("SHOW_NOTICE".equalsIgnoreCase(noticeType)) {
					dialogParams = getNoticeLayoutParams();
				}
				// message.type chooses the action in openByType.
				openByType(context, message.type, showUrl, dialogParams, styleId, showClose, showBack);
			}
		}
	}

	private static void onConfigPush(Context context, String isEnable) {
		Logger.debug(TAG, "onConfigPush");
		// The push config is initialised before the switch changes. The plugin then receives the
		// raw isEnable string.
		PushConfig.init(context);

		boolean push = "1".equalsIgnoreCase(isEnable);
		Logger.show(context, push ? "打开推送" : "关闭推送");
		PushSwitch.setEnabled(push);
		
		Plugin.getInstance().notifyChanged("base", "onConfigPush", isEnable);
	}

	private static void onChangePswSuccess(Context context) {
		// Broadcast to all listeners without extras.
		Plugin.getInstance().notifyChanged("all", "changePswSuccess", null);
	}
	
	private static void onBindUserSuccess(Context context, Bundle extras) {
		// Token and expiry are copied as strings from the URL parameters; a missing parameter
		// becomes null. The full extras are then broadcast.
		AccountSession.getInstance().getUser().accessToken = extras
				.getString("access_token");
		AccountSession.getInstance().getUser().expiresIn = extras.getString("expires_in");
		Plugin.getInstance().notifyChanged("all", "bindUserSuccess", extras);
	}

	// 一秒后重新启动应用，并结束当前进程
	private static void reboot(Context context) {
		Ut.logAssistantI("GameSDK", "reboot");
		try {
			Intent startIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			// FLAG_CANCEL_CURRENT replaces any earlier pending restart intent, and the alarm fires
			// 1000 ms after now. If any step throws, the error is reported and the process keeps
			// running.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, startIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + 1000, pendingIntent);
			Process.killProcess(Process.myPid());
		} catch (Exception e) {
			e.printStackTrace();
			ExceptionReporter.report(e);
		}
	}
	
	private static void logout() {
		// Broadcast to all listeners with an empty Bundle.
		Plugin.getInstance().notifyChanged("all", "logout", new Bundle());
	}

	private static String extractDomain(String url) {
		String domain = "";
		URL parsedUrl;
		try {
			parsedUrl = new URL(url);
			// Keeps the last two labels: "a.b.example.co.uk" gives "co.uk". A single-label host
			// such as "localhost" or a malformed URL leaves the result empty.
			String[] hostParts = parsedUrl.getHost().split("\\.");
			if (hostParts != null && hostParts.length >= 2) {
				domain = hostParts[hostParts.length - 2] + "." + hostParts[hostParts.length - 1];
			}
		} catch (Exception e) {
		}
		return domain;
	}

	private static void syncCookies(Context context, String url) {
		Log.i("TEST", "add cookie: " + url);
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		// Cookies are switched on and two values are set for the URL's domain: a fixed client name
		// and the current plugin language.
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url, "client_name=android_sdk");
		cookieManager.setCookie(url, "spec_lang=" + PluginLocale.getLanguage());
	}
}
