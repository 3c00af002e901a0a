package com.welvaren.base.plugin.base.login.ui.listener;

import com.welvaren.net.SsjjHaiWaiParams;

/**
 * What a login page tells its handler: the page (module), the event (both from
 * LoginUiActionCodes) and the event's params, which may be null.
 */
public interface OnViewClickListener {
	void onClick(int module, int event, boolean finished, SsjjHaiWaiParams params);
}
