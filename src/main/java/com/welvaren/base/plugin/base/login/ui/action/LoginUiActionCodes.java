/*
 * Holds the int codes that login pages pass as module and event to OnViewClickListener, exposed
 * only through static getters over private constants. Page codes and event codes are separate
 * number spaces: PAGE_LOGIN and CLOSE are both 1, so an event code means something only together
 * with its page. Several getters return the same value, so a handler cannot tell those pairs apart
 * by code alone.
 */
package com.welvaren.base.plugin.base.login.ui.action;

/**
 * The page and event codes that the login pages send to their listeners. The welcome-back page's
 * buttons use the same codes as the actions that LoginActionHandler handles.
 */
public final class LoginUiActionCodes {

	/**
	 * Page codes, passed as module.
	 */
	private static final int PAGE_LOGIN = 1;
	private static final int PAGE_WELBACK = 2;
	private static final int PAGE_FORGET_PWD = 3;

	/**
	 * Event codes, passed as event: 1 to 17 with no gaps, each value defined once.
	 */
	private static final int CLOSE = 1;
	private static final int GUEST = 2;
	private static final int PROTOCOL = 3;
	private static final int DELETE_USER = 4;
	private static final int REG_ACCOUNT_LOGIN = 5;
	private static final int GOOGLE_LOGIN = 6;
	private static final int FACEBOOK_LOGIN = 7;
	private static final int APPLE_LOGIN = 8;
	private static final int VK_LOGIN = 9;
	private static final int TWITTER_LOGIN = 10;
	private static final int HUAWEI_LOGIN = 11;
	private static final int CHANGE_ACCOUNT = 12;
	private static final int SWITCH_USER = 13;
	private static final int BACK = 14;
	private static final int SEND_MAIL = 15;
	private static final int RESEND_MAIL = 16;
	private static final int LOGIN_MAIL = 17;

	private LoginUiActionCodes() {
	}

	// 登录页
	public static int getPageCode() { return PAGE_LOGIN; }
	public static int getCloseAction() { return CLOSE; }
	public static int getGuestAction() { return GUEST; }
	public static int getProtocolAction() { return PROTOCOL; }
	public static int getDeleteUserAction() { return DELETE_USER; }

	// 欢迎回来页
	public static int moduleWelBack() { return PAGE_WELBACK; }
	/**
	 * moduleWelBack and viewWelBack both return 2.
	 */
	public static int viewWelBack() { return PAGE_WELBACK; }
	public static int actionRegAccountLogin() { return REG_ACCOUNT_LOGIN; }
	/**
	 * Each bind getter shares its login getter's code, e.g. actionBindGoogle and actionGoogleLogin
	 * both give 6, so the code alone does not say which of the two was meant.
	 */
	public static int actionBindEmail() { return REG_ACCOUNT_LOGIN; }
	public static int actionGoogleLogin() { return GOOGLE_LOGIN; }
	public static int actionBindGoogle() { return GOOGLE_LOGIN; }
	public static int actionFacebookLogin() { return FACEBOOK_LOGIN; }
	public static int actionBindFacebook() { return FACEBOOK_LOGIN; }
	public static int actionAppleLogin() { return APPLE_LOGIN; }
	public static int actionBindApple() { return APPLE_LOGIN; }
	public static int actionHuaWeiLogin() { return HUAWEI_LOGIN; }
	public static int actionBindHuawei() { return HUAWEI_LOGIN; }
	public static int actionVkLogin() { return VK_LOGIN; }
	public static int actionTwitterLogin() { return TWITTER_LOGIN; }
	public static int actionChangeAccount() { return CHANGE_ACCOUNT; }
	/**
	 * Change and switch account both return 12, which differs from actionSwitchUser's 13.
	 */
	public static int actionSwitchAccount() { return CHANGE_ACCOUNT; }
	public static int actionClose() { return CLOSE; }
	/**
	 * Continue reuses CLOSE, so it gives 1, the same as getCloseAction on the login page.
	 */
	public static int actionContinue() { return CLOSE; }
	public static int actionSwitchUser() { return SWITCH_USER; }
	public static int actionDeleteUser() { return DELETE_USER; }

	// 忘记密码页
	public static int forgetPwdPage() { return PAGE_FORGET_PWD; }
	public static int back() { return BACK; }
	public static int sendMail() { return SEND_MAIL; }
	public static int resendMail() { return RESEND_MAIL; }
	public static int loginMail() { return LOGIN_MAIL; }
}
