/*
 * Builds a login dialog out of views made in code and switches its contents between a main page of
 * login buttons and an account form used for email login, registration and bind-registration.
 * initView creates every widget once; each show…Real override and createOfficialViewLayout then
 * empties the containers with clearViews and re-adds the widgets with fresh layout rules, so the
 * same view objects move between pages. Clicks go through one shared listener that enforces the
 * agreement checkbox and then either switches page, calls the base class's submit helpers, or
 * reports an action code to mViewListener. A dropdown under the account field lists saved users
 * from mEmailUserList through UserAdapter and ListItem, and picking a user fills the form in an
 * auto-login state that the text-change listener leaves on the first manual edit. Sizes are dp
 * values held in static fields, and the constructor and initView overwrite some of them.
 */
package com.welvaren.customui.xnwl.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.logintype.LoginTypeManager;
import com.welvaren.base.plugin.base.init.resource.ConfigFileLoader;
import com.welvaren.base.plugin.base.init.resource.LocaleStrings;
import com.welvaren.base.plugin.base.init.config.ProtocolConfigState;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.user.model.LoginUser;
import com.welvaren.base.plugin.base.login.ui.action.LoginUiActionCodes;
import com.welvaren.base.plugin.base.login.ui.input.BaseInputBar;
import com.welvaren.base.plugin.base.login.ui.input.PasswordInputBar;
import com.welvaren.base.plugin.base.login.ui.input.UserInputBar;
import com.welvaren.base.plugin.base.login.view.custom.base.BaseLoginView;
import com.welvaren.base.plugin.base.utils.DimensionUtils;
import com.welvaren.base.plugin.base.utils.StateDrawableUtils;
import com.welvaren.customui.xnwl.XnwlLoginUiConfig;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;

import java.util.HashMap;
import java.util.Map;

public class XnwlLoginView extends BaseLoginView {
	
	/**
	 * These are static and not final. The constructor sets them for its orientation, so every
	 * instance uses the values of the last construction.
	 */
	private static int VIEW_LOGIN_BG_WIDTH = 396;//主界面背景宽度，逻辑像素dp
	/**
	 * Only the widths vary with orientation. The heights stay fixed, so a portrait frame is 348 x
	 * 348 dp and a landscape one is 396 x 348 dp.
	 */
	private static final int VIEW_LOGIN_BG_HEIGHT = 348;//主界面背景高度
	
	private static int LAYOUT_CONTENT_ROOT_WIDTH = 372;
	private static final int LAYOUT_CONTENT_ROOT_HEIGHT = 312;
	private static int VIEW_LOGIN_BG2_WIDTH = 396;
	private static final int VIEW_LOGIN_BG2_HEIGHT = 302;
	private static int LAYOUT_CONTENT_ROOT2_WIDTH = 372;
	private static final int LAYOUT_CONTENT_ROOT2_HEIGHT = 266;
	
	private static int LAYOUT_CONTENT_WIDTH = 296;
	private static final int LAYOUT_CONTENT_HEIGHT = 176;
	
	private static int VIEW_INPUTBAR_WIDTH = 276;
	private static final int VIEW_INPUTBAR_HEIGHT = 48;
	private static int VIEW_LISTVIEW_WIDTH = 276;
	private static final int VIEW_LISTVIEW_HEIGHT = 138;
	
	private static final int IV_CLEAR_WIDTH = 16;
	private static final int IV_CLEAR_HEIGHT = 16;
	private static final int IV_DROP_WIDTH = 14;
	private static final int IV_DROP_HEIGHT = 8;
	private static final int TOGGLE_BTN_PSW_WIDTH = 18;
	private static final int TOGGLE_BTN_PSW_HEIGHT = 10;
	private static final int IV_CHECKBOX_WIDTH = 18;
	private static final int IV_CHECKBOX_HEIGHT = 18;
	
	private static final int BTN_LOGIN_WIDTH = 262;
	private static final int BTN_LOGIN_HEIGHT = 40;
	/**
	 * The switch button height and the gap between the main-page login buttons are reassigned on
	 * every initView call from the current login type, not in the constructor.
	 */
	private static int BTN_SWITCH_WIDTH = 276;
	private static int BTN_SWITCH_HEIGHT = 32;
	private static int BTN_TOP_MARGIN = 0;

	private TextView mTvTitle;
	private TextView mTvForgetPwd;
	
	protected RelativeLayout mLayoutPop;//下拉弹窗布局
	protected ListView mLvUser;

	private RelativeLayout mContentRootLayout;
	private RelativeLayout mContentLayout;
	private LinearLayout mLlProtocol;//check + 用户协议
	
	private TextView mTvProtocol;
	private CheckBox mCbCheckbox;//是否勾选协议
	private TextView mTvCheck;//我已阅读并接受所有
	
	private ImageView mIvBack;
	private ImageView mIvClose;
	private ImageView mIvOfficialLogin;
	private ImageView mIvFbLogin;
	private ImageView mIvGoogleLogin;
	private ImageView mIvAppleLogin;
	private ImageView mIvHuaWeiLogin;
	private ImageView mIvGuestLogin;
	private ImageView mIvConfirm;
	private ImageView mIvSwitch;
	
	private LinearLayout.LayoutParams mLinearParams;
	private RelativeLayout.LayoutParams mRelativeParams;
	private FrameLayout.LayoutParams mFrameParams;
	
	private View mDivider1;
	private View mDivider2;
	
	/**
	 * Shared by every ListItem as the normal and pressed images of its delete button.
	 */
	protected static Drawable bgDel;
	protected static Drawable bgDelPressed;
	
	public UserInputBar inputBarUser;//邮箱账号
	public PasswordInputBar inputBarPsw;//密码
	/**
	 * Fixed ids, so RelativeLayout rules (BELOW, ALIGN_LEFT and the like) can anchor other views
	 * to these buttons, the title and the two input containers.
	 */
	private static final int ID_BTN_OFFICIAL = 10101;//官方账号登录
	private static final int ID_BTN_FB = 10102;//Facebook登录
	private static final int ID_BTN_GOOGLE = 10103;//Google登录
	private static final int ID_BTN_APPLE = 10104;//Apple登录
	private static final int ID_BTN_GUEST = 10105;//游客登陆
	private static final int ID_TV_TITLE = 10106;
	private static final int ID_ET_INPUT_NAME = 10107;
	private static final int ID_ET_INPUT_PWD = 10108;
	private static final int ID_BTN_HUAWEI = 10109;

	private static final String LOGIN_BTN_OFFICIAL = "login_btn_official.png";//官方账号登录
	private static final String LOGIN_BTN_FB = "login_btn_fb.png";//Facebook登录
	private static final String LOGIN_BTN_GOOGLE = "login_btn_google.png";//Google登录
	private static final String LOGIN_BTN_APPLE = "login_btn_apple.png";//Apple登录
	private static final String LOGIN_BTN_GUEST = "login_btn_guest.png";//游客登陆
	
	private static final String LOGIN_BTN_LOGIN = "login_btn_login.png";
    private static final String LOGIN_BTN_REG = "login_btn_reg.png";
    private static final String LOGIN_BTN_BIND_REG = "login_btn_bind_reg.png";
	private static final String LOGIN_BTN_HUAWEI = "login_btn_huawei.png";
	
	/**
	 * Built once in createPopupView. It reads mEmailUserList live, so a reload only needs
	 * notifyDataSetChanged.
	 */
	private UserAdapter adapter;

	//切换至会员登录
	private static final String LOGIN_BTN_MEMBER_LOGIN = "login_btn_member_login.png";
	//切换至会员注册
    private static final String LOGIN_BTN_MEMBER_REGISTER = "login_btn_member_register.png";
	
	/**
	 * Runs after super(context), because mIsLandscape comes from the base class and must already
	 * be set. Both branches assign every width, so the statics never keep values from the other
	 * orientation.
	 */
	public XnwlLoginView(Context context) {
		super(context);
		if (!mIsLandscape) {//竖屏适配
			VIEW_LOGIN_BG_WIDTH = 348;
			LAYOUT_CONTENT_ROOT_WIDTH = 324;
			VIEW_LOGIN_BG2_WIDTH = 348;
			LAYOUT_CONTENT_ROOT2_WIDTH = 324;
			LAYOUT_CONTENT_WIDTH = 248;
			VIEW_INPUTBAR_WIDTH = 240;
			VIEW_LISTVIEW_WIDTH = 240;

			BTN_SWITCH_WIDTH = 240;
		} else {
			VIEW_LOGIN_BG_WIDTH = 396;
			LAYOUT_CONTENT_ROOT_WIDTH = 372;
			VIEW_LOGIN_BG2_WIDTH = 396;
			LAYOUT_CONTENT_ROOT2_WIDTH = 372;
			LAYOUT_CONTENT_WIDTH = 296;
			VIEW_INPUTBAR_WIDTH = 276;
			VIEW_LISTVIEW_WIDTH = 276;

			BTN_SWITCH_WIDTH = 276;
		}
	}
	
	@Override
	public void initView(Context context) {
		// A login type below 4 gives a taller switch button and a 6 dp gap between stacked login
		// buttons. Types 4 and up give 32 dp and no gap. For example, type 3 stacks the buttons 6
		// dp apart.
		if(LoginTypeManager.getInstance().getLoginType() < 4) {
			BTN_SWITCH_HEIGHT = 42;
			BTN_TOP_MARGIN = 6;
		}else {
			BTN_SWITCH_HEIGHT = 32;
			BTN_TOP_MARGIN = 0;
		}
				
		// Removes the container's own background, because each page supplies its background
		// through mContentRootLayout and mContentLayout.
		parentLayout.setBackground(null);

		//背景框
		mContentRootLayout = new RelativeLayout(context);
		// The same background drawable serves both pages. Only the LayoutParams size differs: 312
		// dp tall on the main page and 266 dp tall on the account form.
		mContentRootLayout.setBackground(ConfigFileLoader.loadDrawable(XnwlLoginUiConfig.LOGIN_BG2));

		//返回按钮
		mIvBack = new ImageView(context);
		mIvBack.setImageDrawable(ConfigFileLoader.loadDrawable(XnwlLoginUiConfig.IC_BACK));
		mIvBack.setOnClickListener(mOnClickListener);

		//关闭按钮
		mIvClose = new ImageView(context);
		mIvClose.setImageDrawable(ConfigFileLoader.loadDrawable(XnwlLoginUiConfig.IC_CLOSE));
		mIvClose.setOnClickListener(mOnClickListener);
		
		//布局
		mContentLayout = new RelativeLayout(context);
		//官方账号登录
		mIvOfficialLogin = new ImageView(context);
		mIvOfficialLogin.setId(ID_BTN_OFFICIAL);
		mIvOfficialLogin.setImageDrawable(ConfigFileLoader.loadDrawable(LOGIN_BTN_OFFICIAL));
		mIvOfficialLogin.setOnClickListener(mOnClickListener);
		
		//Facebook登录
		mIvFbLogin = new ImageView(context);
		mIvFbLogin.setId(ID_BTN_FB);
		mIvFbLogin.setImageDrawable(ConfigFileLoader.loadDrawable(LOGIN_BTN_FB));
		mIvFbLogin.setOnClickListener(mOnClickListener);
		
		//Google登录
		mIvGoogleLogin = new ImageView(context);
		mIvGoogleLogin.setId(ID_BTN_GOOGLE);
		mIvGoogleLogin.setImageDrawable(ConfigFileLoader.loadDrawable(LOGIN_BTN_GOOGLE));
		mIvGoogleLogin.setOnClickListener(mOnClickListener);

		//华为登录
		mIvHuaWeiLogin = new ImageView(context);
		mIvHuaWeiLogin.setId(ID_BTN_HUAWEI);
		mIvHuaWeiLogin.setImageDrawable(ConfigFileLoader.loadDrawable(LOGIN_BTN_HUAWEI));
		mIvHuaWeiLogin.setOnClickListener(mOnClickListener);
		
		//Apple登录
		mIvAppleLogin = new ImageView(context);
		mIvAppleLogin.setId(ID_BTN_APPLE);
		mIvAppleLogin.setImageDrawable(ConfigFileLoader.loadDrawable(LOGIN_BTN_APPLE));
		mIvAppleLogin.setOnClickListener(mOnClickListener);
		
		//游客登录
		mIvGuestLogin = new ImageView(context);
		mIvGuestLogin.setId(ID_BTN_GUEST);
		mIvGuestLogin.setImageDrawable(ConfigFileLoader.loadDrawable(LOGIN_BTN_GUEST));
		mIvGuestLogin.setOnClickListener(mOnClickListener);
		
		//登录按钮
		mIvConfirm = new ImageView(context);
		mIvConfirm.setOnClickListener(mOnClickListener);
		
		//切换按钮
		mIvSwitch = new ImageView(context);
		mIvSwitch.setOnClickListener(mOnClickListener);
		
		//邮箱账号
		inputBarUser = new UserInputBar(context);
		// The id goes on the container, not the EditText, because the dividers, password bar and
		// dropdown align to the whole bar.
		inputBarUser.container.setId(ID_ET_INPUT_NAME);
		inputBarUser.editText.setHint(LocaleStrings.translate("請輸入會員帳號"));
		// The dropdown arrow toggles the saved-user popup rather than acting as a plain toggle.
		inputBarUser.toggleButton.setOnClickListener(onClickDrop);
		
		inputBarUser.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12.0F));
		inputBarUser.label.setTextColor(Color.parseColor(XnwlLoginUiConfig.COLOR_PURPLE));
		mLinearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		inputBarUser.label.setLayoutParams(mLinearParams);
		
		inputBarUser.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12.0F));
		mLinearParams = new LinearLayout.LayoutParams(dpToPx(IV_DROP_WIDTH), dpToPx(IV_DROP_HEIGHT));
		mLinearParams.leftMargin = dpToPx(12);
		inputBarUser.toggleButton.setLayoutParams(mLinearParams);
		inputBarUser.toggleButton.setPadding(0, 0, 0, 0);
		
		mLinearParams = new LinearLayout.LayoutParams(dpToPx(IV_CLEAR_WIDTH), dpToPx(IV_CLEAR_HEIGHT));
		inputBarUser.clearButton.setLayoutParams(mLinearParams);
		inputBarUser.clearButton.setPadding(0, 0, 0, 0);
		
		// Both bars share one listener, which tells them apart by the bar argument.
		inputBarUser.setOnTextChangeListener(mOnTextChangeListener);
		
		mDivider1 = new View(context);
		mDivider1.setBackgroundColor(Color.parseColor(XnwlLoginUiConfig.COLOR_DIVIDER2));
		
		//密码
		inputBarPsw = new PasswordInputBar(context);
		inputBarPsw.container.setId(ID_ET_INPUT_PWD);
		inputBarPsw.editText.setHint(LocaleStrings.translate("請輸入登入密碼"));
		inputBarPsw.editText.setOnEditorActionListener(onEditorActionListener);
		inputBarPsw.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12.0F));
		inputBarPsw.label.setTextColor(Color.parseColor(XnwlLoginUiConfig.COLOR_PURPLE));
		mLinearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		inputBarPsw.label.setLayoutParams(mLinearParams);
		inputBarPsw.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12.0F));
		
		mLinearParams = new LinearLayout.LayoutParams(dpToPx(IV_CLEAR_WIDTH), dpToPx(IV_CLEAR_HEIGHT));
		inputBarPsw.clearButton.setLayoutParams(mLinearParams);
		inputBarPsw.clearButton.setPadding(0, 0, 0, 0);
		mLinearParams = new LinearLayout.LayoutParams(dpToPx(TOGGLE_BTN_PSW_WIDTH), dpToPx(TOGGLE_BTN_PSW_HEIGHT));
		mLinearParams.leftMargin = dpToPx(8);
		inputBarPsw.toggleButton.setLayoutParams(mLinearParams);
		
		inputBarPsw.setOnTextChangeListener(mOnTextChangeListener);
		
		mDivider2 = new View(context);
		mDivider2.setBackgroundColor(Color.parseColor(XnwlLoginUiConfig.COLOR_DIVIDER2));
		
		//弹窗
		createPopupView(context);
		
		//標題
		mTvTitle = new TextView(context);
		mTvTitle.setId(ID_TV_TITLE);
		mTvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		mTvTitle.setTextColor(Color.parseColor(XnwlLoginUiConfig.COLOR_PURPLE2));
		mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(14));
		
		mLlProtocol = new LinearLayout(context);
		mLlProtocol.setOrientation(LinearLayout.HORIZONTAL);

		mCbCheckbox = new CheckBox(mContext);
		mCbCheckbox.setButtonDrawable(null);
		mCbCheckbox.setBackground(StateDrawableUtils.create(
				ConfigFileLoader.loadDrawable(XnwlLoginUiConfig.LOGIN_IC_CHECKED),//true
				ConfigFileLoader.loadDrawable(XnwlLoginUiConfig.LOGIN_IC_UNCHECKED)//false
				));
		mCbCheckbox.setOnClickListener(mOnClickListener);
		// The saved state is read through Ut.getBooleanParam under file "sp_file_login_view" and
		// key "sp_key_protocol_check", with ProtocolConfigState's value as the fallback argument.
		// It is applied before the change listener is attached, so the initial load does not write
		// back.
		mCbCheckbox.setChecked(Ut.getBooleanParam(context, "sp_file_login_view", "sp_key_protocol_check", ProtocolConfigState.getInstance().isProtocolChecked()));
		// Every later toggle writes the new state under the same file and key, so the choice
		// persists across dialogs.
		mCbCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if(isChecked){
					Ut.setBooleanParam(context, "sp_file_login_view", "sp_key_protocol_check", true);
				}else {
					Ut.setBooleanParam(context, "sp_file_login_view", "sp_key_protocol_check", false);
				}
			}
		});

		mTvCheck = new TextView(context);
		mTvCheck.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12));
		mTvCheck.setText(" " + LocaleStrings.translate("我已閱讀並接受所有") + " ");
		mTvCheck.setTextColor(Color.BLACK);

		mTvProtocol = new TextView(context);
		mTvProtocol.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12));
		mTvProtocol.setText(LocaleStrings.translate("會員規章和隱私協議"));
		mTvProtocol.setTextColor(Color.parseColor(XnwlLoginUiConfig.COLOR_PURPLE3));

		mTvProtocol.setOnClickListener(mOnClickListener);

		mLinearParams = new LinearLayout.LayoutParams(dpToPx(IV_CHECKBOX_WIDTH),dpToPx(IV_CHECKBOX_HEIGHT));
		mLlProtocol.addView(mCbCheckbox,mLinearParams);
		mLinearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mLlProtocol.addView(mTvCheck,mLinearParams);
		mLinearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mLlProtocol.addView(mTvProtocol,mLinearParams);

		// Hands the four third-party buttons to LoginTypeManager, keyed by provider name. The
		// official and guest buttons are not in the map.
		Map<String,View> iconMap = new HashMap<>();
		iconMap.put("google",mIvGoogleLogin);
		iconMap.put("facebook",mIvFbLogin);
		iconMap.put("apple",mIvAppleLogin);
		iconMap.put("huawei",mIvHuaWeiLogin);
		LoginTypeManager.getInstance().setLoginIcons(iconMap);
	}
	
	@Override
	protected void showMainLoginViewReal() {
		// Must run first: the shared widgets are still attached to the previous page's parents,
		// and Android's addView throws when a child already has a parent.
		clearViews();

		//最外框
		mFrameParams = new FrameLayout.LayoutParams(dpToPx(VIEW_LOGIN_BG_WIDTH), dpToPx(VIEW_LOGIN_BG_HEIGHT));
		parentLayout.setLayoutParams(mFrameParams);

		//切換按鈕
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(BTN_SWITCH_WIDTH), dpToPx(BTN_SWITCH_HEIGHT));
		mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mRelativeParams.bottomMargin = dpToPx(8);
		parentLayout.addView(mIvSwitch,mRelativeParams);
		// On the main page the switch button always shows the register image. Through switchMode
		// it opens the register form, because the main page is not TYPE_LOGIN.
		mIvSwitch.setImageDrawable(ConfigFileLoader.loadDrawable(LOGIN_BTN_MEMBER_REGISTER));

		//背景框
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(LAYOUT_CONTENT_ROOT_WIDTH), dpToPx(LAYOUT_CONTENT_ROOT_HEIGHT));
		mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mRelativeParams.topMargin = dpToPx(8);
		parentLayout.addView(mContentRootLayout,mRelativeParams);

		//关闭按钮
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(XnwlLoginUiConfig.VIEW_IV_CLOSE_WIDTH), dpToPx(XnwlLoginUiConfig.VIEW_IV_CLOSE_HEIGHT));
		mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mRelativeParams.setMargins(0, dpToPx(12), dpToPx(4), 0);
		parentLayout.addView(mIvClose, mRelativeParams);

		//官方账号登录
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(BTN_LOGIN_WIDTH), dpToPx(BTN_LOGIN_HEIGHT));
		mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mRelativeParams.topMargin = dpToPx(20);
		
		// The first button is anchored to the top. Each later one uses BELOW on the previous id,
		// so the order official, Facebook, Google, Apple, Huawei, guest is fixed by these anchors,
		// with BTN_TOP_MARGIN between them.
		mContentRootLayout.addView(mIvOfficialLogin, mRelativeParams);

		//Facebook登录
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(BTN_LOGIN_WIDTH), dpToPx(BTN_LOGIN_HEIGHT));
		mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Facebook hangs below the official button. Reordering the buttons means changing these
		// BELOW ids, not only the order of the addView calls.
		mRelativeParams.addRule(RelativeLayout.BELOW, ID_BTN_OFFICIAL);
		mRelativeParams.topMargin = dpToPx(BTN_TOP_MARGIN);
		
		mContentRootLayout.addView(mIvFbLogin, mRelativeParams);

		//Google登录
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(BTN_LOGIN_WIDTH), dpToPx(BTN_LOGIN_HEIGHT));
		mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRelativeParams.addRule(RelativeLayout.BELOW, ID_BTN_FB);
		mRelativeParams.topMargin = dpToPx(BTN_TOP_MARGIN);
		
		mContentRootLayout.addView(mIvGoogleLogin, mRelativeParams);

		//Apple登录
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(BTN_LOGIN_WIDTH), dpToPx(BTN_LOGIN_HEIGHT));
		mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRelativeParams.addRule(RelativeLayout.BELOW, ID_BTN_GOOGLE);
		mRelativeParams.topMargin = dpToPx(BTN_TOP_MARGIN);
		
		mContentRootLayout.addView(mIvAppleLogin, mRelativeParams);


		//华为登录
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(BTN_LOGIN_WIDTH), dpToPx(BTN_LOGIN_HEIGHT));
		mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRelativeParams.addRule(RelativeLayout.BELOW, ID_BTN_APPLE);
		mRelativeParams.topMargin = dpToPx(BTN_TOP_MARGIN);

		mContentRootLayout.addView(mIvHuaWeiLogin, mRelativeParams);

		//游客登录
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(BTN_LOGIN_WIDTH), dpToPx(BTN_LOGIN_HEIGHT));
		mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRelativeParams.addRule(RelativeLayout.BELOW, ID_BTN_HUAWEI);
		mRelativeParams.topMargin = dpToPx(BTN_TOP_MARGIN);

		mContentRootLayout.addView(mIvGuestLogin, mRelativeParams);
		
		//协议布局
		mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mRelativeParams.bottomMargin = dpToPx(32);

		mContentRootLayout.addView(mLlProtocol, mRelativeParams);
	}
	
	@Override
	protected void showEmailLoginViewReal() {
		// Builds the shared form first; this method only adjusts the title, the images and the
		// dropdown.
		createOfficialViewLayout();

		//帳號登入
		mTvTitle.setText(LocaleStrings.translate("登      入"));
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// setLetterSpacing needs API 21, so older devices keep the default spacing. Login uses
			// 0 em and the register titles use 0.3 em.
			mTvTitle.setLetterSpacing(.0f); 
		}
		
		inputBarUser.toggleButton.setVisibility(View.VISIBLE);
		mIvConfirm.setImageDrawable(ConfigFileLoader.loadDrawable(LOGIN_BTN_LOGIN));
		mIvSwitch.setImageDrawable(ConfigFileLoader.loadDrawable(LOGIN_BTN_MEMBER_REGISTER));

		//帳號輸入框下拉選單
		mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_INPUT_NAME);//in left edge
		mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_INPUT_NAME);//in right edge
		mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_INPUT_NAME);//below

		// The popup is attached only on this page, so the register and bind pages have no dropdown
		// even though onClickDrop still exists.
		mContentLayout.addView(mLayoutPop, mRelativeParams);
	}
	
	@Override
	protected void showRegisterViewReal() {
		createOfficialViewLayout();

		//會員註冊
		mTvTitle.setText(LocaleStrings.translate("會員註冊"));
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mTvTitle.setLetterSpacing(.3f); 
		}
		
		// Clears any auto-filled user and masked password, so a registration never starts from a
		// saved account.
		inputBarUser.editText.setText("");
		inputBarPsw.editText.setText("");
		inputBarUser.toggleButton.setVisibility(View.GONE);
		mIvConfirm.setImageDrawable(ConfigFileLoader.loadDrawable(LOGIN_BTN_REG));
		mIvSwitch.setImageDrawable(ConfigFileLoader.loadDrawable(LOGIN_BTN_MEMBER_LOGIN));
	}
	
	@Override
	protected void showBindRegViewReal() {
		// Same form as registration, with the same title. Only the confirm image differs, and
		// submission also follows the registration path because the type is not TYPE_LOGIN.
		createOfficialViewLayout();

		//會員註冊
		mTvTitle.setText(LocaleStrings.translate("會員註冊"));
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mTvTitle.setLetterSpacing(.3f); 
		}
		
		inputBarUser.editText.setText("");
		inputBarPsw.editText.setText("");
		inputBarUser.toggleButton.setVisibility(View.GONE);
		mIvConfirm.setImageDrawable(ConfigFileLoader.loadDrawable(LOGIN_BTN_BIND_REG));
		mIvSwitch.setImageDrawable(ConfigFileLoader.loadDrawable(LOGIN_BTN_MEMBER_LOGIN));
	}

	/**
	 * 创建会员登入/注册界面
	 */
	private void createOfficialViewLayout(){
		// Detaches everything before rebuilding, for the same addView reason as the main page.
		clearViews();

		//最外框
		mFrameParams = new FrameLayout.LayoutParams(dpToPx(VIEW_LOGIN_BG2_WIDTH), dpToPx(VIEW_LOGIN_BG2_HEIGHT));
		parentLayout.setLayoutParams(mFrameParams);

		//切換按鈕
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(BTN_SWITCH_WIDTH), dpToPx(BTN_SWITCH_HEIGHT));
		mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mRelativeParams.bottomMargin = dpToPx(8);
		parentLayout.addView(mIvSwitch, mRelativeParams);

		//背景框
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(LAYOUT_CONTENT_ROOT2_WIDTH), dpToPx(LAYOUT_CONTENT_ROOT2_HEIGHT));
		mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mRelativeParams.topMargin = dpToPx(8);
		parentLayout.addView(mContentRootLayout, mRelativeParams);

		//返回按钮
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(XnwlLoginUiConfig.VIEW_IV_BACK_WIDTH), dpToPx(XnwlLoginUiConfig.VIEW_IV_BACK_HEIGHT));
		mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mRelativeParams.setMargins(dpToPx(4), dpToPx(12), 0, 0);
					
		parentLayout.addView(mIvBack, mRelativeParams);

		//关闭按钮
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(XnwlLoginUiConfig.VIEW_IV_CLOSE_WIDTH), dpToPx(XnwlLoginUiConfig.VIEW_IV_CLOSE_HEIGHT));
		mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mRelativeParams.setMargins(0, dpToPx(12), dpToPx(4), 0);
		parentLayout.addView(mIvClose, mRelativeParams);

		//標題
		mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mRelativeParams.topMargin = dpToPx(24);
		mContentRootLayout.addView(mTvTitle, mRelativeParams);

		//布局
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(LAYOUT_CONTENT_WIDTH), dpToPx(LAYOUT_CONTENT_HEIGHT));
		mRelativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_TITLE);
		mRelativeParams.topMargin = dpToPx(12);
		mContentRootLayout.addView(mContentLayout, mRelativeParams);
		mContentLayout.setBackground(ConfigFileLoader.loadDrawable(XnwlLoginUiConfig.LOGIN_BG_CONTENT2));

		//帳號
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(VIEW_INPUTBAR_WIDTH), dpToPx(VIEW_INPUTBAR_HEIGHT));
		mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRelativeParams.topMargin = dpToPx(12);
		
		mContentLayout.addView(inputBarUser.container, mRelativeParams);
		
		//線1
		mRelativeParams = new RelativeLayout.LayoutParams(0, dpToPx(1));
		mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_INPUT_NAME);
		mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_INPUT_NAME);
		mRelativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, ID_ET_INPUT_NAME);
		
		mContentLayout.addView(mDivider1, mRelativeParams);
		
		//密碼
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(VIEW_INPUTBAR_WIDTH), dpToPx(VIEW_INPUTBAR_HEIGHT));
		// The password bar hangs directly below the account bar with no margin, so the divider of
		// the account bar is the only separator between them.
		mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_INPUT_NAME);
		mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		mContentLayout.addView(inputBarPsw.container, mRelativeParams);
		
		//線2
		mRelativeParams = new RelativeLayout.LayoutParams(0, dpToPx(1));
		mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_ET_INPUT_PWD);
		mRelativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ID_ET_INPUT_PWD);
		mRelativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, ID_ET_INPUT_PWD);
		
		mContentLayout.addView(mDivider2, mRelativeParams);
		
		//登录按钮
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(XnwlLoginUiConfig.VIEW_MAIN_BTN_WIDTH), dpToPx(XnwlLoginUiConfig.VIEW_MAIN_BTN_HEIGHT));
		mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mRelativeParams.addRule(RelativeLayout.BELOW, ID_ET_INPUT_PWD);
		mRelativeParams.topMargin = dpToPx(12);
		
		mContentLayout.addView(mIvConfirm, mRelativeParams);
	}

	private void clearViews(){
		// Order runs from inner to outer, so every widget reused across pages is detached from
		// whichever container held it.
		mContentLayout.removeAllViews();
		mContentRootLayout.removeAllViews();
		parentLayout.removeAllViews();
	}

	private void switchMode(){
		// Any type other than TYPE_LOGIN, including bind-registration, switches to the email login
		// form.
		if (getType() == TYPE_LOGIN) {
			showRegisterView();
		} else {
			showEmailLoginView();
		}
	}
	
	//下拉弹窗
	private void createPopupView(Context context){
		//彈窗遮罩，點擊關閉
		mLayoutPop = new RelativeLayout(context);
		mLayoutPop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hidePop();
			}
		});
		
		//用戶清單
		BaseInputBar.itemHeight = 36;
		RelativeLayout layoutListRoot = new RelativeLayout(context);
		// Two identical white stops give a solid white fill. The 1 dp stroke draws the border, and
		// the 1 dp padding below keeps the list inside it.
		GradientDrawable bgListRoot = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[]{0xFFFFFFFF, 0xFFFFFFFF});
		bgListRoot.setStroke(dpToPx(1), BaseInputBar.strokeColor);
		layoutListRoot.setBackground(bgListRoot);
		int padding = dpToPx(1);
		layoutListRoot.setPadding(padding, padding, padding, padding);
		mLvUser = new ListView(context);
		mRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mLvUser.setLayoutParams(mRelativeParams);
		
		adapter = new UserAdapter();
		mLvUser.setAdapter(adapter);
		mLvUser.setDivider(new ColorDrawable(0xFFDADADA));
		mLvUser.setDividerHeight(dpToPx(1));
		// A transparent cache hint, no fading edge and no scrolling cache keep scrolled rows on
		// the plain white background.
		mLvUser.setCacheColorHint(0);
		mLvUser.setFadingEdgeLength(0);
		mLvUser.setScrollingCacheEnabled(false);
		mLvUser.setFooterDividersEnabled(false);
		mLvUser.setScrollbarFadingEnabled(false);
		layoutListRoot.addView(mLvUser);
		
		// A fixed 138 dp list fits three 36 dp rows with their 1 dp dividers (3 × 36 + 2 = 110 dp)
		// and part of a fourth, so longer lists scroll.
		mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(VIEW_LISTVIEW_WIDTH), dpToPx(VIEW_LISTVIEW_HEIGHT));
		mLayoutPop.addView(layoutListRoot, mRelativeParams);
		
		// Starts hidden. isShowingPop derives the open state from this visibility alone, with no
		// separate flag.
		mLayoutPop.setVisibility(View.GONE);
	}
	
	private boolean isShowingPop(){
		return mLayoutPop.getVisibility() == View.VISIBLE;
	}
	
	private void showPop(){
		// Reloads the saved users each time the popup opens, so the adapter reflects accounts
		// added or removed since the last opening.
		loadEmailUserList();
		
		mLayoutPop.setVisibility(View.VISIBLE);
		
		// The arrow image tracks the popup state: iconOpen here, iconClosed in hidePop.
		inputBarUser.toggleButton.setImageDrawable(inputBarUser.iconOpen);
		//隱藏鍵盤
		hideImm(inputBarUser.editText);
	}
	
	private void hidePop(){
		// Hides the whole mask, including the list, and restores the closed arrow. Both the mask
		// tap and picking a user come here.
		mLayoutPop.setVisibility(View.GONE);
		
		inputBarUser.toggleButton.setImageDrawable(inputBarUser.iconClosed);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no listener, every click is ignored, including back, switch and page changes
			// that need no listener.
			if(mViewListener == null) return;
			if(v == mIvClose) {
				mViewListener.onClick(LoginUiActionCodes.getPageCode(), LoginUiActionCodes.getCloseAction(), false, null);
			}else if(v != mCbCheckbox && !mCbCheckbox.isChecked()) {
				Ut.toastMsg(getContext(), LocaleStrings.translate("請先閱讀會員規章和隱私協議，並將其選中"));
			}else if (v == mIvOfficialLogin) {//官方账号登录
				showEmailLoginView();
			}else if (v == mIvFbLogin) {//Facebook登录
				doFBSubmit();
			}else if (v == mIvGoogleLogin) {//Google登录
				doGSubmit();
			}else if (v == mIvAppleLogin) {//Apple登录
				doAppleSubmit();
			}else if(v == mIvHuaWeiLogin){
				doHuaWeiSubmit();
			}else if (v == mIvGuestLogin) {//游客登录
				mViewListener.onClick(LoginUiActionCodes.getPageCode(), LoginUiActionCodes.getGuestAction(), false, null);
			}else if(v == mTvProtocol) {
				mViewListener.onClick(LoginUiActionCodes.getPageCode(), LoginUiActionCodes.getProtocolAction(),false,null);
			}else if (v == mIvConfirm) {
				// The emptiness checks and the 6–32 length rule run on the untrimmed text, while
				// the values passed on are trimmed.
				if(Ut.isStringEmpty(inputBarUser.editText.getText().toString())){
					Ut.toastCenterRoundRectMsg(mContext, LocaleStrings.translate("請輸入用戶名或郵箱"));
					inputBarUser.editText.requestFocus();
					return;
				}
				if(Ut.isStringEmpty(inputBarPsw.editText.getText().toString())){
					Ut.toastCenterRoundRectMsg(mContext, LocaleStrings.translate("請輸入密碼"));
					inputBarPsw.editText.requestFocus();
					return;
				}
				// For example, a 5-character password stops here with a toast and the focus
				// returns to the password field.
				if(!checkPsw(inputBarPsw.editText.getText().toString())){
					Ut.toastCenterRoundRectMsg(mContext, LocaleStrings.translate("請輸入6-32位密碼"));
					inputBarPsw.editText.requestFocus();
					return;
				}
				
				// Stores the untrimmed account name in a static of BaseLoginAdapterImpl before
				// submitting.
				BaseLoginAdapterImpl.sCurrentUserName = inputBarUser.editText.getText().toString();
				// The same confirm button logs in on the login form and registers otherwise. The
				// register call passes two empty strings as its last arguments.
				if(getType() == TYPE_LOGIN) {
					doEmailLogin(inputBarUser.editText.getText().toString().trim(),
							inputBarPsw.editText.getText().toString().trim());
				}else {
					doEmailRegister(inputBarUser.editText.getText().toString().trim(),
							inputBarPsw.editText.getText().toString().trim(), "", ""
							);
				}
			}else if (v == mIvBack) {
				showMainLoginView();
			} else if (v == mIvSwitch) {
				switchMode();
			}
		}
	};
	
	
	/**
	 * Only the account bar's arrow uses this listener, so it simply flips the popup state.
	 */
	protected View.OnClickListener onClickDrop = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(isShowingPop()){
				hidePop();
			}else{
				showPop();
			}
		}
	};
	
	protected BaseInputBar.OnTextChangeListener mOnTextChangeListener = new BaseInputBar.OnTextChangeListener() {
		@Override
		public boolean onTextChange(BaseInputBar bar, CharSequence text) {
			// Both manualInput flags are false only after setAutoUserToInputBar has filled a saved
			// user. While either is false, the first edit to either field leaves the auto-fill
			// state.
			if (!(inputBarUser.manualInput && inputBarPsw.manualInput)) {
				if (bar == inputBarPsw) {
					if (PSW_MASK.equals(text.toString())) {
						return true;
					}
				}
				
				// The flags are set before the password is cleared. If clearing calls this
				// listener again, both flags are already true and it returns false.
				mIsAutoLogin = false;
				inputBarUser.manualInput = true;
				inputBarPsw.manualInput = true;
				inputBarPsw.editText.setText("");
				inputBarPsw.clearButton.setVisibility(View.GONE);
				// An edit to the password bar returns true, and an edit to the account bar returns
				// false. In both cases the masked password has just been blanked.
				if (bar == inputBarPsw) {
					return true;
				}
			}
			return false;
		}
	};
	
	
	protected TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only IME_ACTION_DONE submits. It acts as the confirm button, with its agreement,
			// empty and length checks.
			switch(actionId) {
			case EditorInfo.IME_ACTION_DONE:
				mIvConfirm.performClick();
				return true;
			}
			return false;
		}
	};
	
	
	protected View.OnClickListener onClickUser = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The row's layout and its delete button both carry the ListItem as their tag, so the
			// handlers recover the row, and through it the user, from the clicked view.
			final ListItem item = (ListItem) v.getTag();
			
			hidePop();
			if(item != null){
				setAutoUserToInputBar(item.user);
			}
		}
	};
	
	protected View.OnClickListener onClickDel = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final ListItem item = (ListItem) v.getTag();
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			// The confirmation message is the translated prefix followed by the raw username and a
			// question mark.
			builder.setMessage(LocaleStrings.translate("確定刪除用戶") + item.user.username + "?");
			builder.setPositiveButton(LocaleStrings.translate("確定"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.dismiss();
					if(mViewListener != null){
						SsjjHaiWaiParams params = new SsjjHaiWaiParams();
						// The delete request goes to mViewListener as an object parameter under
						// "deleteUser", together with the delete-user action code.
						params.addObj("deleteUser", item.user);
						mViewListener.onClick(LoginUiActionCodes.getPageCode(), LoginUiActionCodes.getDeleteUserAction(), false, params);
						
						//如果當前在輸入框中，則清空
						String username = inputBarUser.editText.getText().toString();
						// Prepending "" turns a null text into "null" instead of throwing. The
						// field is cleared only when it holds exactly the deleted name.
						if(("" + username).equals(item.user.username)){
							inputBarUser.editText.setText("");
						}
					}
					// Runs whether or not a listener exists. checkDropButton reloads once more and
					// hides the arrow and popup when no users remain, and the notify call
					// refreshes the rows that are still visible.
					loadEmailUserList();
					checkDropButton();
					((BaseAdapter)mLvUser.getAdapter()).notifyDataSetChanged();
				}
			});
			builder.setNegativeButton(LocaleStrings.translate("取消"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
	};
	
	
	private void setAutoUserToInputBar(final LoginUser user){
		// A null user clears only the password and leaves whatever account name is already typed.
		if (user == null) {
			inputBarPsw.editText.setText("");
			return;
		}
		inputBarUser.editText.setText(user.username);		
		// A saved password is never shown. The field gets PSW_MASK, and the cleared manualInput
		// flags mark the form as auto-filled until the user edits it.
		if (!Ut.isStringEmpty(user.password)) {
			mIsAutoLogin = true;
			inputBarPsw.editText.setText(PSW_MASK);
			inputBarUser.manualInput = false;
			inputBarPsw.manualInput = false;
		} else {
			mIsAutoLogin = false;
			inputBarPsw.editText.setText("");
		}
	}
	
	/**
	 * 提供给外部进行用户账号的更新，判断下拉窗口是否显示
	 */
	public void checkDropButton(){
		// Refreshes mEmailUserList before deciding, so callers can use this after saved accounts
		// change.
		loadEmailUserList();

		// A null or empty list hides the arrow and closes an open popup, so no empty dropdown
		// stays on screen.
		if (mEmailUserList == null || mEmailUserList.size() == 0) {
			inputBarUser.toggleButton.setVisibility(View.GONE);
			if(isShowingPop()){
				hidePop();
			}
		} else {
			inputBarUser.toggleButton.setVisibility(View.VISIBLE);
		}
	}
	
	private boolean checkPsw(String password) {
		// Counts UTF-16 chars of the raw text, so 6 and 32 are both accepted and surrounding
		// spaces count toward the length.
		return password.length() >= 6 && password.length() <= 32;
	}
	
	@Override
	public void clearPassword() {}

	
	public class UserAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// With no list loaded, the adapter reports 8 rows. getView leaves those rows with a
			// null user, so tapping one only hides the popup.
			if(mEmailUserList == null){
				return 8;
			}
			return mEmailUserList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a user. Rows reach their LoginUser through
			// the ListItem tag instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ListItem item = null;
	        // Recycled rows keep their ListItem in the view tag, so each ListItem builds its views
	        // only once.
	        if (convertView == null) {
	            item = new ListItem(mContext);
	            view = item.layoutItem;
	            view.setTag(item);
	        } else {
	            view = convertView;
	            item = (ListItem) view.getTag();
	        }
	        
	        // Clearing the user first keeps a recycled row from pointing at the previous
	        // position's account when this position has no entry.
	        item.user = null;
	        if(mEmailUserList == null || position >= mEmailUserList.size()) {
	        	return view;
	        }
	        
	        final LoginUser user = mEmailUserList.get(position);
	        item.tvName.setText(user.username);
	        item.user = user;
			
			return view;
		}
	}
	
	private class ListItem {
        final FrameLayout layoutItem;
        final TextView tvName;
        final ImageButton ibDel;
        
        LoginUser user = null;
        
        ListItem(Context context) {
        	layoutItem = new FrameLayout(context);
        	// AbsListView params are needed because the row goes straight into a ListView. Its
        	// height comes from BaseInputBar.itemHeight, 36 dp as set in createPopupView.
        	layoutItem.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.dpToPx(context, BaseInputBar.itemHeight)));
        	layoutItem.setBackgroundDrawable(ConfigFileLoader.createPressedDrawable(new ColorDrawable(0x00000000), new ColorDrawable(0xffeeeeee)));

        	TextView tv = new TextView(context);
        	FrameLayout.LayoutParams tvNameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        	tvNameParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        	tvNameParams.leftMargin = DimensionUtils.dpToPx(context, 15);
        	tv.setLayoutParams(tvNameParams);
        	tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(context, 16));
        	tv.setTextColor(0xff1f1f1f);
        	tv.setSingleLine(true);
        	tv.setMaxEms(14);
        	tv.setEllipsize(TextUtils.TruncateAt.END);
        	tv.setText("UserName");
        	tvName = tv;
        	layoutItem.addView(tvName);
        	// Tapping anywhere on the row outside the delete button selects the user through
        	// onClickUser.
        	layoutItem.setOnClickListener(onClickUser);
        	layoutItem.setTag(this);
        	
        	int padding = DimensionUtils.dpToPx(context, 15);
        	ImageButton ib = new ImageButton(context);
        	// The delete icon is 10 dp with 15 dp padding on each side, giving a 40 dp touch area.
        	// A right margin of 23 − 15 = 8 dp keeps the icon itself 23 dp from the row's right
        	// edge.
        	FrameLayout.LayoutParams lpDel = new FrameLayout.LayoutParams(DimensionUtils.dpToPx(context, 10) + 2 * padding, DimensionUtils.dpToPx(context, 10) + 2 * padding);
        	lpDel.rightMargin = DimensionUtils.dpToPx(context, 23) - padding;
        	lpDel.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        	ib.setLayoutParams(lpDel);
        	ib.setBackgroundDrawable(null);
        	ib.setScaleType(ImageView.ScaleType.FIT_XY);
        	ib.setImageDrawable(ConfigFileLoader.createPressedDrawable(bgDel, bgDelPressed));
        	ib.setPadding(padding, padding, padding, padding);
        	ibDel = ib;
        	// Tagged with this ListItem so onClickDel can reach the row's user from the button
        	// alone.
        	ibDel.setTag(this);
        	layoutItem.addView(ibDel);
        	ibDel.setOnClickListener(onClickDel);
        }
    }
}
