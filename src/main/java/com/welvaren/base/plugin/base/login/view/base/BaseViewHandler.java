package com.welvaren.base.plugin.base.login.view.base;

import android.content.Context;

import com.welvaren.base.plugin.base.login.ui.listener.OnViewClickListener;

/**
 * The listener of one page: it keeps the page's context and the page (or its wrapper).
 */
public abstract class BaseViewHandler<V> implements OnViewClickListener {

	protected final Context mContext;
	protected final V mView;

	public BaseViewHandler(Context context, V view) {
		mContext = context;
		mView = view;
	}
}
