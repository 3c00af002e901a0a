/*
 * Builds the logout dialog's view tree in code. The outer fixed-size layout holds a centered
 * background panel and a close button in its top-right corner. Inside the panel, a content layout
 * holds a divider line, the current user's name above it and a logout button below it. createView
 * picks widths by screen orientation, converts every dp size to pixels and returns the outer
 * layout, assigning the two buttons to fields inherited from BaseLoginView.
 */
package com.welvaren.customui.xnwl.logout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.resource.ConfigFileLoader;
import com.welvaren.base.plugin.base.login.view.dialog.base.BaseLoginView;
import com.welvaren.base.plugin.base.utils.DimensionUtils;
import com.welvaren.customui.xnwl.XnwlLoginUiConfig;
import com.welvaren.utils.Ut;

public class XnwlLogoutView extends BaseLoginView {
	private static final String LOGOUT_BTN_LOGOUT = "logout_btn_logout.png";
	
	/**
	 * The width fields are not final because createView overwrites them per orientation; the
	 * heights are the same in both orientations.
	 */
	private static int VIEW_LOGOUT_BG_WIDTH = 396;	//退出界面宽度 dp
	private static final int VIEW_LOGOUT_BG_HEIGHT = 254;		//退出界面高度 dp
	
	private static int LAYOUT_CONTENT_ROOT_WIDTH = 372;		//内容层根布局宽度
	private static final int LAYOUT_CONTENT_ROOT_HEIGHT = 232;		//内容层根布局高度
	
	private static int LAYOUT_CONTENT_WIDTH = 296;		//内容层宽度
	private static final int LAYOUT_CONTENT_HEIGHT = 156;		//内容层高度
	
	private static int VIEW_BTN_LOGOUT_WIDTH = 220; // 退出按钮宽度 dp
	private static final int VIEW_BTN_LOGOUT_HEIGHT = 36; // 退出按钮高度 dp

	/**
	 * These ids let RelativeLayout rules point at sibling views; the divider id anchors both the
	 * name (ABOVE) and the logout button (BELOW).
	 */
	private static final int ID_LAYOUT_CONTENT = 10401;
	private static final int ID_IV_CLOSE = 10402;
	private static final int ID_V_DIVIDER = 10403;

	private RelativeLayout mParentLayout;
	private RelativeLayout mContentRootLayout;
	private RelativeLayout mContentLayout;
	private View mDivider;
	private TextView mTvName;
	
	
	
	public XnwlLogoutView(Context context) {
		super(context);
	}

	@Override
	public ViewGroup createView(Context context, String logoutMsg) {
		// The widths are static, so each view sets them for its own orientation.
		if(Ut.isScreenLandscape(context)){		//如果是横屏，使用默认宽度和高度
			// Landscape must restore the defaults because an earlier portrait call may have left
			// the smaller values in these shared statics.
			VIEW_LOGOUT_BG_WIDTH = 396;
			LAYOUT_CONTENT_ROOT_WIDTH = 372;
			LAYOUT_CONTENT_WIDTH = 296;
			VIEW_BTN_LOGOUT_WIDTH = 220;
		}else{
			VIEW_LOGOUT_BG_WIDTH = 348;	//退出界面宽度 dp
			
			LAYOUT_CONTENT_ROOT_WIDTH = 324;		//内容层根布局宽度
			
			LAYOUT_CONTENT_WIDTH = 248;		//内容层宽度
			
			VIEW_BTN_LOGOUT_WIDTH = 200; // 退出按钮宽度 dp
		}
		mParentLayout = new RelativeLayout(context);
		// In landscape the outer area is 396x254 dp, and the 372x232 dp panel centered in it
		// leaves 12 dp on each side horizontally and 11 dp vertically.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DimensionUtils.dpToPx(context, VIEW_LOGOUT_BG_WIDTH), DimensionUtils.dpToPx(context, VIEW_LOGOUT_BG_HEIGHT));
		mParentLayout.setLayoutParams(layoutParams);
		
		mContentRootLayout = new RelativeLayout(context);
		mContentRootLayout.setId(ID_LAYOUT_CONTENT);
		RelativeLayout.LayoutParams rootLayoutParam = new RelativeLayout.LayoutParams(DimensionUtils.dpToPx(context, LAYOUT_CONTENT_ROOT_WIDTH), DimensionUtils.dpToPx(context, LAYOUT_CONTENT_ROOT_HEIGHT));
		rootLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		mParentLayout.addView(mContentRootLayout, rootLayoutParam);
		mContentRootLayout.setBackground(ConfigFileLoader.loadDrawable(XnwlLoginUiConfig.LOGIN_BG3));
		
		// 添加关闭按钮
		btnClose = new Button(context);
		btnClose.setId(XnwlLogoutView.ID_IV_CLOSE);
		RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(DimensionUtils.dpToPx(context, XnwlLoginUiConfig.VIEW_IV_CLOSE_WIDTH),
				DimensionUtils.dpToPx(context, XnwlLoginUiConfig.VIEW_IV_CLOSE_HEIGHT));
		closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The close button is added to the outer layout, not the panel, so its 12 dp top and 4 dp
		// right margins are measured from the outer edge.
		closeParam.setMargins(0, DimensionUtils.dpToPx(context, 12), DimensionUtils.dpToPx(context, 4), 0);
		mParentLayout.addView(btnClose, closeParam);
		btnClose.setBackground(ConfigFileLoader.loadDrawable(XnwlLoginUiConfig.IC_CLOSE));
		
		// 内层背景
		mContentLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams contentLayoutParam = new RelativeLayout.LayoutParams(DimensionUtils.dpToPx(context, LAYOUT_CONTENT_WIDTH), DimensionUtils.dpToPx(context, LAYOUT_CONTENT_HEIGHT));
		contentLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		mContentRootLayout.addView(mContentLayout, contentLayoutParam);
		mContentLayout.setBackground(ConfigFileLoader.loadDrawable(XnwlLoginUiConfig.LOGIN_BG_CONTENT2));
		
		// 分隔线
		mDivider = new View(context);
		mDivider.setId(ID_V_DIVIDER);
		// Width 0 combined with ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT stretches the line across
		// the content minus 4 dp at each end; CENTER_VERTICAL puts it 78 dp down the 156 dp
		// content.
		RelativeLayout.LayoutParams dividerParam = new RelativeLayout.LayoutParams(0, DimensionUtils.dpToPx(context, 1));
		dividerParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		dividerParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		dividerParam.addRule(RelativeLayout.CENTER_VERTICAL);
		dividerParam.setMargins(DimensionUtils.dpToPx(context, 4), 0, DimensionUtils.dpToPx(context, 4), 0);
		mContentLayout.addView(mDivider, dividerParam);
		mDivider.setBackgroundColor(Color.parseColor(XnwlLoginUiConfig.COLOR_DIVIDER));
		
		// 添加用户名
		mTvName = new TextView(context);
		RelativeLayout.LayoutParams tvNameParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// This rule only resolves because the divider got its id and was added before this view.
		tvNameParam.addRule(RelativeLayout.ABOVE, ID_V_DIVIDER);
		tvNameParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvNameParam.bottomMargin = DimensionUtils.dpToPx(context, 12);
		mContentLayout.addView(mTvName, tvNameParam);
		// The name is read once, when the view is built, so later changes to the user info show
		// only after createView runs again.
		mTvName.setText(SdkManager.getInstance().getUserInfo().userName);
		mTvName.setTextColor(Color.parseColor(XnwlLoginUiConfig.COLOR_PURPLE));
		
		btnLogout = new Button(context);
		RelativeLayout.LayoutParams btnParam = new RelativeLayout.LayoutParams(DimensionUtils.dpToPx(context, VIEW_BTN_LOGOUT_WIDTH),
				DimensionUtils.dpToPx(context, VIEW_BTN_LOGOUT_HEIGHT));
		// The button's bottom edge lands at 78 + 1 + 14 + 36 = 129 dp, which stays inside the 156
		// dp content height.
		btnParam.addRule(RelativeLayout.BELOW, ID_V_DIVIDER);		//位置在分割线之下
		btnParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		btnParam.topMargin = DimensionUtils.dpToPx(context, 14);
		mContentLayout.addView(btnLogout, btnParam);
		btnLogout.setBackground(ConfigFileLoader.loadDrawable(LOGOUT_BTN_LOGOUT));
		
		// No click listeners are set here; callers reach the buttons through the inherited fields.
		return mParentLayout;
	}

}
