package com.welvaren.base.plugin.base.login.view.custom.base;

import android.content.Context;
import android.widget.RelativeLayout;

import com.welvaren.base.plugin.base.login.ui.listener.OnViewClickListener;
import com.welvaren.base.plugin.base.utils.DimensionUtils;
import com.welvaren.utils.Ut;

/**
 * Base of a skin's forget-password page: the send-mail page and, once the mail is sent, the
 * resend page. mType is the login page's type that opened it.
 */
public abstract class BaseForgetPwdView {

	public final RelativeLayout parentLayout;
	protected final Context mContext;
	protected final boolean mIsLandscape;
	protected OnViewClickListener mViewListener;
	protected int mType = 1;

	public BaseForgetPwdView(Context context) {
		mContext = context;
		mIsLandscape = Ut.isScreenLandscape(context);
		parentLayout = new RelativeLayout(context);
	}

	protected int dpToPx(float dp) {
		return DimensionUtils.dpToPx(mContext, dp);
	}

	public void setOnViewListener(OnViewClickListener listener) {
		mViewListener = listener;
	}

	public abstract void initView(Context context);

	/** Shows the send-mail page. */
	public void show() {
		showForgetPwdView();
	}

	protected abstract void showForgetPwdView();

	protected abstract void showForgetPwdRepeatView();
}
