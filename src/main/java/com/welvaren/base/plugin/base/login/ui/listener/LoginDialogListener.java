package com.welvaren.base.plugin.base.login.ui.listener;

import com.welvaren.net.SsjjHaiWaiParams;

/**
 * The login dialog's outcome: a login (params uid, userName, accessToken) or a cancel.
 */
public interface LoginDialogListener {
	void onLogin(SsjjHaiWaiParams params);

	void onCancel();
}
