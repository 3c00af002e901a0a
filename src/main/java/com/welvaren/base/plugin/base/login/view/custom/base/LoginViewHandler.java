/*
 * Dispatches login-page clicks by event code and ignores any other module code. Close dismisses
 * the adapter's dialog and then calls the listener's onCancel. Delete-user reuses the welcome-back
 * page's handler: it replays the click there under that page's own module and action codes.
 */
package com.welvaren.base.plugin.base.login.view.custom.base;

import android.content.Context;

import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.resource.LocaleStrings;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.action.LoginUiActionCodes;
import com.welvaren.base.plugin.base.login.ui.listener.LoginDialogListener;
import com.welvaren.base.plugin.base.login.view.base.BaseViewHandler;
import com.welvaren.base.plugin.base.login.view.main.LoginActionHandler;
import com.welvaren.net.SsjjHaiWaiParams;

/**
 * The login page's events: close cancels the login, guest logs in as a guest, the protocol link
 * opens the user agreement, and a saved user is deleted as on the welcome-back page.
 */
public class LoginViewHandler extends BaseViewHandler<BaseLoginView> {

	/**
	 * Told when the user closes the login page. It is set once, in the constructor.
	 */
	private final LoginDialogListener mListener;

	public LoginViewHandler(Context context, BaseLoginView view, LoginDialogListener listener) {
		super(context, view);
		mListener = listener;
	}

	@Override
	public void onClick(int module, int event, boolean finished, SsjjHaiWaiParams params) {
		if (module != LoginUiActionCodes.getPageCode()) {
			return;
		}
		if (event == LoginUiActionCodes.getCloseAction()) {
			// The dismiss comes first, so the dialog is already gone when onCancel runs.
			BaseLoginAdapterImpl.getInstance().dismiss();
			mListener.onCancel();
		} else if (event == LoginUiActionCodes.getGuestAction()) {
			BaseLoginAdapterImpl.getInstance().guestLogin();
		} else if (event == LoginUiActionCodes.getProtocolAction()) {
			// The page address comes from the local config's user-agreement URL. The title passes
			// through LocaleStrings.translate.
			WelvarenWebViewActivity.openUrl(mContext, WelvarenLocalConfig.sUserAgreementUrl, LocaleStrings.translate("會員規章和隱私協議"));
		} else if (event == LoginUiActionCodes.getDeleteUserAction()) {
			// A new handler is built for each click, with null as its second argument. The click
			// is re-sent under the welcome-back module and delete-user codes, with the same
			// finished flag and params.
			new LoginActionHandler(mContext, null).onClick(LoginUiActionCodes.moduleWelBack(), LoginUiActionCodes.actionDeleteUser(), finished, params);
		}
	}
}
