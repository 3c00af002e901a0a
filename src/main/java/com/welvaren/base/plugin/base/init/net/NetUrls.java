/*
 * Holds the server endpoint URLs as public static strings, all empty until init builds them. init
 * concatenates WelvarenLocalConfig's domain name and api prefix with a fixed path for each URL. It
 * reads the config at call time, so it has to run after WelvarenLocalConfig.init. Anything that
 * copied a URL before init keeps the empty string.
 */
package com.welvaren.base.plugin.base.init.net;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;

/**
 * The server's URLs, built by init from WelvarenLocalConfig's domain and api prefix.
 */
public class NetUrls {
	public static String sIsShowGraphicsUrl = "";
	public static String sShowCaptchaUrl = "";
	public static String sTextCaptchaUrl = "";
	public static String sEMailVerifyUrl = "";
	public static String sLoginUrl = "";
	public static String sRegisterUrl = "";
	public static String sGuestLoginUrl = "";
	public static String sThirdLoginUrl = "";
	public static String sBindUrl = "";
	public static String sThirdWebLoginUrl = "";
	public static String sAccountLimitUrl = "";
	public static String sPayConfigUrl = "";
	public static String sThirdPayPageUrl = "";
	public static String sGoogleOrderUrl = "";
	public static String sAmazonOrderUrl = "";
	public static String sCatappultOrderUrl = "";
	public static String sAssistantMessageUrl = "";

	public static void init() {
		// No separator is added. For example, domain D and prefix P give sLoginUrl = D + P +
		// "/user/login", so the prefix must bring its own leading slash if one is needed.
		String base = WelvarenLocalConfig.sDomainName + WelvarenLocalConfig.sApiPrefix;
		sIsShowGraphicsUrl = base + "/captcha/is_show";
		sShowCaptchaUrl = base + "/captcha/show";
		sTextCaptchaUrl = base + "/captcha/text";
		sEMailVerifyUrl = base + "/email/send_code";
		sLoginUrl = base + "/user/login";
		sRegisterUrl = base + "/user/register";
		sGuestLoginUrl = base + "/user/guest_login";
		sThirdLoginUrl = base + "/user/third_login";
		sBindUrl = base + "/user/bind";
		sThirdWebLoginUrl = base + "/user/web_login";
		sAccountLimitUrl = base + "/user/limit_check";
		sPayConfigUrl = base + "/pay/config";
		sThirdPayPageUrl = base + "/pay/third_page";
		sGoogleOrderUrl = base + "/pay/google/order";
		sAmazonOrderUrl = base + "/pay/amazon/order";
		sCatappultOrderUrl = base + "/pay/catappult/order";
		sAssistantMessageUrl = base + "/assistant/messages";
	}
}
