package com.welvaren.base.plugin.base.login.view.base;

import android.content.Context;

import com.welvaren.base.plugin.base.login.view.main.base.WelBackViewBase;

/**
 * The SDK's own pages, used when no skin registers one. This build ships only the Xnwl skin, so
 * it has none.
 */
public class DefaultViewFactory {

	private static final DefaultViewFactory INSTANCE = new DefaultViewFactory();

	public static DefaultViewFactory getInstance() {
		return INSTANCE;
	}

	public WelBackViewBase createWelBackView(Context context) {
		return null;
	}
}
