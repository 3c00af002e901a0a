/*
 * A Dialog whose content comes from the subclass's createView, wrapped in a FrameLayout on a
 * transparent window. Subclasses must assign btnClose and btnLogout inside createView, because
 * onCreate attaches listeners to both right after building the view.
 */
package com.welvaren.base.plugin.base.login.view.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;

/**
 * Base of a skin's logout dialog: the skin builds the view with btnClose and btnLogout; close
 * dismisses, logout logs the user out and tells the game.
 */
public abstract class BaseLoginView extends Dialog {

	/**
	 * Both buttons are set by createView and used by onCreate without a null check.
	 */
	protected Button btnClose;
	protected Button btnLogout;

	public BaseLoginView(Context context) {
		super(context);
	}

	public abstract ViewGroup createView(Context context, String logoutMsg);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because a window feature cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout root = new FrameLayout(getContext());
		// An empty string is passed as logoutMsg.
		root.addView(createView(getContext(), ""));
		setContentView(root);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the adapter's logout runs.
				dismiss();
				BaseLoginAdapterImpl.getInstance().logout();
			}
		});
	}
}
