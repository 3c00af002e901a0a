/*
 * Implements CaptchaManager.CustomerDialog: given the captcha content view, it builds and returns
 * a new Dialog around it without showing it, so the caller decides when it appears.
 */
package com.welvaren.base.plugin.base.login.verify;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.ssjj.common.fromfn.web.CaptchaManager;
import com.welvaren.base.plugin.base.utils.DimensionUtils;

/**
 * The SDK's look for the graphic captcha window: no title, a rounded white frame of 320 x 240 dp.
 */
public class CustomCaptchaDialog implements CaptchaManager.CustomerDialog {

	@Override
	public Dialog createDialog(Context context, View content) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout frame = new FrameLayout(context);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(DimensionUtils.dpToPx(context, 8));
		frame.setBackground(bg);
		// The content gets a fixed size in dp, which DimensionUtils converts for the device
		// density, e.g. 640 x 480 px at density 2.
		frame.addView(content, new FrameLayout.LayoutParams(DimensionUtils.dpToPx(context, 320), DimensionUtils.dpToPx(context, 240)));
		dialog.setContentView(frame);
		// A transparent window background lets the frame's rounded corners show instead of the
		// window's default background filling the square behind them.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return dialog;
	}
}
