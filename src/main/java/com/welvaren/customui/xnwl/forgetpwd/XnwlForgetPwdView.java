/*
 * Builds the forgot-password panel and switches it between two states. The constructor picks panel
 * widths from the orientation, initView creates the outer frame, the content area, the back icon
 * and every content widget once, and showForgetPwdView and showForgetPwdRepeatView clear the
 * content area and re-attach a subset of those same widgets with RelativeLayout rules. All taps go
 * through one listener that maps the tapped widget to a LoginUiActionCodes action and passes it to
 * mViewListener, with the current user name and mType for the mail actions.
 */
package com.welvaren.customui.xnwl.forgetpwd;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.resource.ConfigFileLoader;
import com.welvaren.base.plugin.base.init.resource.LocaleStrings;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.action.LoginUiActionCodes;
import com.welvaren.base.plugin.base.login.view.custom.base.BaseForgetPwdView;
import com.welvaren.customui.xnwl.XnwlLoginUiConfig;
import com.welvaren.net.SsjjHaiWaiParams;

/**
 * 忘记密码 界面
 * 横屏和竖屏的UI尺寸有区别
 */
public class XnwlForgetPwdView extends BaseForgetPwdView {
	
	/**
	 * Button images loaded through ConfigFileLoader; the send and resend buttons get no id because
	 * no layout rule places anything below them.
	 */
	private static final String FORGETPWD_BTN_SEND_MAIL = "forgetpwd_btn_send_mail.png";
	private static final String FORGETPWD_BTN_LOGIN_MAIL = "forgetpwd_btn_login_mail.png";
	private static final String FORGETPWD_BTN_RESEND_MAIL = "forgetpwd_btn_resend_mail.png";

	/** 界面参数 */
	private static int LAYOUT_FORGET_PWD_BG_WIDTH = 396;
	private static final int LAYOUT_FORGET_PWD_BG_HEIGHT = 254;
	/**
	 * The background is 24 dp wider than the content root in landscape (396 - 372) and 20 dp wider
	 * in portrait (348 - 328), so the centered root leaves 12 or 10 dp on each side.
	 */
	private static int LAYOUT_CONTENT_ROOT_WIDTH =  372;
	private static final int LAYOUT_CONTENT_ROOT_HEIGHT = 232;
	
	/**
	 * After the 10 dp side padding set in initView, children get 276 dp of width in landscape and
	 * 228 dp in portrait.
	 */
	private static int LAYOUT_CONTENT_WIDTH = 296;
	private static final int LAYOUT_CONTENT_HEIGHT = 156;
	
	/** 界面元素id */
	private static final int ID_TV_NAME = 10301;
	/**
	 * Fixed ids exist so RelativeLayout BELOW rules can refer to sibling widgets inside
	 * mContentLayout.
	 */
	private static final int ID_V_DIVIDER = 10302;
	private static final int ID_TV_HINT = 10303;
	private static final int ID_IV_LOGIN_MAIL = 10304;
	
	/** 界面容器 */
	private FrameLayout.LayoutParams mFrameParams;
	/** 界面组件 */
	
	private RelativeLayout mContentRootLayout;
	private RelativeLayout mContentLayout;
	private ImageView mIvBack;
	
    /**
     * Holds whichever params object is being built; each addView gets its own new instance, so
     * reassigning this field never changes views already added.
     */
    private RelativeLayout.LayoutParams mRelativeParams;
    
    private TextView mTvName;
    private TextView mTvHint;
    private View mDivider;
    private ImageView mIvSend;
    private ImageView mIvLoginMail;
    private ImageView mIvSendRepeat;

	/**
	 * Reads mIsLandscape, which the superclass constructor has set, to choose the widths initView
	 * will use.
	 */
	public XnwlForgetPwdView(Context context) {
		super(context);
		
		//初始化ui参数
		if(!mIsLandscape){
			// These widths are static, so each new view sets them for its own orientation.
			// Heights are the same in both orientations.
			LAYOUT_FORGET_PWD_BG_WIDTH = 348;
			LAYOUT_CONTENT_ROOT_WIDTH = 328;
			LAYOUT_CONTENT_WIDTH = 248;			
		}else{
			LAYOUT_FORGET_PWD_BG_WIDTH = 396;
			LAYOUT_CONTENT_ROOT_WIDTH = 372;
			LAYOUT_CONTENT_WIDTH = 296;
		}
	}
	
	@Override
	public void initView(Context context) {
		/** 最外层容器 */
		parentLayout.setBackground(null);
		// Outer size works out to 396 x 254 dp in landscape and 348 x 254 dp in portrait,
		// converted to pixels.
		mFrameParams = new FrameLayout.LayoutParams(dpToPx(LAYOUT_FORGET_PWD_BG_WIDTH), dpToPx(LAYOUT_FORGET_PWD_BG_HEIGHT));
		parentLayout.setLayoutParams(mFrameParams);
		
		/** 内部容器 */
		mContentRootLayout = new RelativeLayout(context);
		// The content root is centered horizontally and sits 8 dp below the top, inside the outer
		// frame.
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(LAYOUT_CONTENT_ROOT_WIDTH),
				dpToPx(LAYOUT_CONTENT_ROOT_HEIGHT));
		mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mRelativeParams.topMargin = dpToPx(8);
		parentLayout.addView(mContentRootLayout, mRelativeParams);
		mContentRootLayout.setBackground(ConfigFileLoader.loadDrawable(XnwlLoginUiConfig.LOGIN_BG3));
		
		 
		// The back icon goes into parentLayout rather than the content root, placed by its 4 dp
		// left and 12 dp top margins alone.
		mIvBack = new ImageView(context);
		mRelativeParams = new RelativeLayout.LayoutParams(
                dpToPx(XnwlLoginUiConfig.VIEW_IV_BACK_WIDTH),
                dpToPx(XnwlLoginUiConfig.VIEW_IV_BACK_HEIGHT));
		mRelativeParams.topMargin = dpToPx(12);
		mRelativeParams.leftMargin = dpToPx(4);
        parentLayout.addView(mIvBack, mRelativeParams);
        mIvBack.setImageDrawable(ConfigFileLoader.loadDrawable(XnwlLoginUiConfig.IC_BACK));
		mIvBack.setOnClickListener(mOnClickListener);
		
		mContentLayout = new RelativeLayout(context);
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(LAYOUT_CONTENT_WIDTH),
				dpToPx(LAYOUT_CONTENT_HEIGHT));
		mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// 28 + 8 places the content area 36 dp below the top edge of the content root.
		mRelativeParams.topMargin = dpToPx(28 + 8);
		mContentRootLayout.addView(mContentLayout, mRelativeParams);
		
		/** 其他组件   */
		mContentLayout.setPadding(dpToPx(10), dpToPx(20), dpToPx(10), 0);
		
		// Widgets below are built once and only attached later by the show methods, which keep
		// reusing these same instances.
		mTvName = new TextView(context);
		mTvName.setId(ID_TV_NAME);
		mTvName.setTextColor(Color.parseColor(XnwlLoginUiConfig.COLOR_PURPLE5));
		// Size is set in raw pixels from dpToPx, so it follows screen density but not the user's
		// font scale setting.
		mTvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(14));
		
		mDivider = new View(context);
		mDivider.setId(ID_V_DIVIDER);
		mDivider.setBackgroundColor(Color.parseColor(XnwlLoginUiConfig.COLOR_DIVIDER2));
		
		mTvHint = new TextView(context);
		mTvHint.setId(ID_TV_HINT);
		mTvHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10));
		mTvHint.setTextColor(Color.parseColor(XnwlLoginUiConfig.COLOR_PURPLE4));
		
		mIvSend = new ImageView(context);
		mIvSend.setImageDrawable(ConfigFileLoader.loadDrawable(FORGETPWD_BTN_SEND_MAIL));
		mIvSend.setOnClickListener(mOnClickListener);
		
		mIvLoginMail = new ImageView(context);
		mIvLoginMail.setId(ID_IV_LOGIN_MAIL);
        mIvLoginMail.setImageDrawable(ConfigFileLoader.loadDrawable(FORGETPWD_BTN_LOGIN_MAIL));
        mIvLoginMail.setOnClickListener(mOnClickListener);
		
		mIvSendRepeat = new ImageView(context);
		mIvSendRepeat.setImageDrawable(ConfigFileLoader.loadDrawable(FORGETPWD_BTN_RESEND_MAIL));
		mIvSendRepeat.setOnClickListener(mOnClickListener);
	}
	
	@Override
	protected void showForgetPwdView() {
		// Clearing first is needed because both show methods re-add the same widget objects, and
		// adding a view that still has a parent throws IllegalStateException.
		mContentLayout.removeAllViews();
		//显示用户名
		mRelativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
		mContentLayout.addView(mTvName, mRelativeParams);
		// With a translated label "L" and user name "abc" this shows "  L    abc", the label
		// padded by two spaces on each side.
		mTvName.setText("  " + LocaleStrings.translate("帳    號") + "  " + BaseLoginAdapterImpl.sCurrentUserName);
		
		/** 分割线 */
		mRelativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(1));
		// The widgets stack in the order name, divider, hint, send button, each placed BELOW the
		// previous one's id.
		mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_NAME);
        mRelativeParams.topMargin = dpToPx(20);
		mContentLayout.addView(mDivider, mRelativeParams);
		
		/** 提示 */
		mRelativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_V_DIVIDER);
        mRelativeParams.topMargin = dpToPx(10);
        mContentLayout.addView(mTvHint, mRelativeParams);
        mTvHint.setText(LocaleStrings.translate("將會向您註冊填寫的email信箱中發送信件"));
        
        //发送通知
        mRelativeParams = new RelativeLayout.LayoutParams(
        		dpToPx(XnwlLoginUiConfig.VIEW_MAIN_BTN_WIDTH ),
        		dpToPx(XnwlLoginUiConfig.VIEW_MAIN_BTN_HEIGHT));
		// The send button is 240 x 40 dp, centered, 18 dp under the hint.
		mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_HINT);
		mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRelativeParams.topMargin = dpToPx(18);
		mContentLayout.addView(mIvSend, mRelativeParams);
	}

	@Override
	protected void showForgetPwdRepeatView() {
		mContentLayout.removeAllViews();
		//显示提示
		mRelativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
		// The hint has no BELOW rule here, so it sits at the top of the padded area, and its id
		// still anchors the login-mail button.
		mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mContentLayout.addView(mTvHint, mRelativeParams);
		mTvHint.setText(LocaleStrings.translate("信件已寄至您的email信箱，請按照信件內的提示重置密碼"));
        
		//登录email按钮
        mRelativeParams = new RelativeLayout.LayoutParams(
        		dpToPx(XnwlLoginUiConfig.VIEW_MAIN_BTN_WIDTH ),
        		dpToPx(XnwlLoginUiConfig.VIEW_MAIN_BTN_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_HINT);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(20);
        mContentLayout.addView(mIvLoginMail, mRelativeParams);
        
		//重新发送按钮
		mRelativeParams = new RelativeLayout.LayoutParams(
				dpToPx(XnwlLoginUiConfig.VIEW_MAIN_BTN_WIDTH ),
				dpToPx(XnwlLoginUiConfig.VIEW_MAIN_BTN_HEIGHT));
		// The resend button hangs 6 dp below the login-mail button, which is why that button alone
		// among the image buttons has an id.
		mRelativeParams.addRule(RelativeLayout.BELOW, ID_IV_LOGIN_MAIL);
		mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRelativeParams.topMargin = dpToPx(6);
		mContentLayout.addView(mIvSendRepeat, mRelativeParams);
	}
	
	/**
	 * One listener serves all four image widgets and tells them apart by reference, so only these
	 * exact instances trigger actions.
	 */
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// With no listener attached, taps are silently ignored.
			if (mViewListener == null)
				return;

			if (v == mIvBack) {
				// Back carries no parameters; only the mail actions send the user name and login
				// type.
				mViewListener.onClick(LoginUiActionCodes.forgetPwdPage(),  LoginUiActionCodes.back(), false, null);
			} else if(v == mIvSend){
				// Each mail action builds fresh parameters from the static current user name and
				// this view's mType; the three branches differ only in the action code.
				SsjjHaiWaiParams params = new SsjjHaiWaiParams();
				params.add("userName", BaseLoginAdapterImpl.sCurrentUserName);
				params.addObj("loginType", mType);
				mViewListener.onClick(LoginUiActionCodes.forgetPwdPage(),  LoginUiActionCodes.sendMail(), false, params);
			} else if(v == mIvSendRepeat){
				SsjjHaiWaiParams params = new SsjjHaiWaiParams();
				params.add("userName", BaseLoginAdapterImpl.sCurrentUserName);
				params.addObj("loginType", mType);
				mViewListener.onClick(LoginUiActionCodes.forgetPwdPage(),  LoginUiActionCodes.resendMail(), false, params);
			}else if(v == mIvLoginMail){
				SsjjHaiWaiParams params = new SsjjHaiWaiParams();
				params.add("userName", BaseLoginAdapterImpl.sCurrentUserName);
				params.addObj("loginType", mType);
				mViewListener.onClick(LoginUiActionCodes.forgetPwdPage(),  LoginUiActionCodes.loginMail(), false, params);
			}
		}
	};

}
