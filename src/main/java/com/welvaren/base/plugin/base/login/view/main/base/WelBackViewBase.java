/*
 * Holds the context, orientation and root layout shared by a skin's welcome-back page. Each public
 * show method delegates to a matching abstract Real method, so the subclass decides what each page
 * state looks like. initView builds the views, and setOnViewListener supplies the listener that
 * the page's events reach.
 */
package com.welvaren.base.plugin.base.login.view.main.base;

import android.content.Context;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.login.ui.listener.OnViewClickListener;
import com.welvaren.base.plugin.base.utils.DimensionUtils;
import com.welvaren.utils.Ut;

/**
 * Base of a skin's welcome-back page: the page builds its views into parentLayout, which the
 * login dialog shows, and sends its button events to mViewListener.
 */
public abstract class WelBackViewBase {

	public final RelativeLayout parentLayout;
	protected final Context mContext;
	/**
	 * Read once at construction, so a later rotation does not update it.
	 */
	protected final boolean mIsLandscape;
	protected OnViewClickListener mViewListener;

	public WelBackViewBase(Context context) {
		mContext = context;
		mIsLandscape = Ut.isScreenLandscape(context);
		parentLayout = new RelativeLayout(context);
	}

	/**
	 * Converts using this page's context. See DimensionUtils for the rounding.
	 */
	protected int dpToPx(float dp) {
		return DimensionUtils.dpToPx(mContext, dp);
	}

	public void setOnViewListener(OnViewClickListener listener) {
		mViewListener = listener;
	}

	public abstract void initView(Context context);

	public void showTempWelBackView() {
		showTempWelBackViewReal();
	}

	public void showTempBindWelBackView() {
		showTempBindWelBackViewReal();
	}

	public void showNormalWelBackView() {
		showNormalWelBackViewReal();
	}

	protected abstract void showTempWelBackViewReal();

	protected abstract void showTempBindWelBackViewReal();

	protected abstract void showNormalWelBackViewReal();
}
