// Stand-in for the platform's web captcha (com.ssjj.common.fromfn.web.captcha.CaptchaParam): what
// CaptchaManager shows.
package com.ssjj.common.fromfn.web.captcha;

public class CaptchaParam {
	public String captchaId;
	public String url;
	public boolean showCloseBtn;
	public boolean autoClose;
	public int reLoadTime;
	public int allLoadCount;
}
