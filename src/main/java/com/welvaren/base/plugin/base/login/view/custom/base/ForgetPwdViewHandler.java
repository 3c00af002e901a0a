/*
 * Routes clicks from the forget-password page by event code and ignores clicks tagged with any
 * other page's module code. Sending mail is asynchronous. EmailVerifier reports back through a
 * listener: on success mView switches to the resend page, and on failure the message is shown as a
 * toast.
 */
package com.welvaren.base.plugin.base.login.view.custom.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.action.LoginUiActionCodes;
import com.welvaren.base.plugin.base.login.verify.EmailVerifier;
import com.welvaren.base.plugin.base.login.view.base.BaseViewHandler;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

/**
 * The forget-password page's events: back returns to the login page; send and resend mail the
 * account's reset mail (EmailVerifier, FIND_PASSWORD), then show the resend page, or the error;
 * login mail opens the mail app.
 */
public class ForgetPwdViewHandler extends BaseViewHandler<BaseForgetPwdView> {

	public ForgetPwdViewHandler(Context context, BaseForgetPwdView view) {
		super(context, view);
	}

	@Override
	public void onClick(int module, int event, boolean finished, SsjjHaiWaiParams params) {
		if (module != LoginUiActionCodes.forgetPwdPage()) {
			return;
		}
		if (event == LoginUiActionCodes.back()) {
			BaseLoginAdapterImpl.getInstance().showLoginView();
		} else if (event == LoginUiActionCodes.sendMail() || event == LoginUiActionCodes.resendMail()) {
			// Only the user name is passed. The four empty strings fill the remaining arguments of
			// this find-password request. If params holds no "userName", get returns null and that
			// null is passed on.
			EmailVerifier.sendVerifyCode(params.get("userName"), "", "", "", "", EmailVerifier.EmailVerifyType.FIND_PASSWORD, new EmailVerifier.EmailVerifyListener() {
				@Override
				public void onSuccess(String msg) {
					mView.showForgetPwdRepeatView();
				}

				@Override
				public void onFailure(String msg) {
					Ut.toastMsg(mContext, msg);
				}
			});
		} else if (event == LoginUiActionCodes.loginMail()) {
			try {
				// The selector intent asks for whichever app handles the email category. NEW_TASK
				// is added because mContext need not be an Activity. If no such app exists, the
				// exception is logged and the click does nothing.
				mContext.startActivity(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} catch (ActivityNotFoundException e) {
				Ut.logBaseException(e);
			}
		}
	}
}
