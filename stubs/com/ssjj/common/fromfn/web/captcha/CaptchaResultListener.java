// Stand-in for the platform's web captcha (com.ssjj.common.fromfn.web.captcha.CaptchaResultListener):
// the outcome of CaptchaManager.showCaptcha.
package com.ssjj.common.fromfn.web.captcha;

public interface CaptchaResultListener {
	void onLoadErr();

	void onVerifySucc(int code, String verifyTimes, String msg, String signature, String gtResult);

	void onVerifyFail(int code, String verifyTimes, String msg);

	void onVerifyCancel();
}
