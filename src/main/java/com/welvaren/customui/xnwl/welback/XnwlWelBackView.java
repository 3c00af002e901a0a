/*
 * Builds a welcome-back login panel entirely in code and switches it between three layouts.
 * initView creates each child view once, loads its image, wires the click listeners and builds the
 * grid of account-binding buttons from the enabled login types. Each show method then detaches
 * everything through clearViews, sizes parentLayout, and re-adds the same views with fresh
 * RelativeLayout rules. Clicks become calls on mViewListener carrying the welcome-back view code
 * and an action code. Several width fields are static and every constructor rewrites them for its
 * orientation, so all instances share the most recent values.
 */
package com.welvaren.customui.xnwl.welback;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.config.LoginTypeConfig;
import com.welvaren.base.plugin.base.init.resource.ConfigFileLoader;
import com.welvaren.base.plugin.base.init.resource.LocaleStrings;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.ui.action.LoginUiActionCodes;
import com.welvaren.base.plugin.base.login.view.main.base.WelBackViewBase;
import com.welvaren.customui.xnwl.XnwlLoginUiConfig;

import java.util.ArrayList;
import java.util.List;

public class XnwlWelBackView extends WelBackViewBase
{
    /**
     * View ids used by the BELOW and ALIGN_LEFT rules to find siblings, so each id must stay
     * distinct among the children of mContentLayout and mContentRootLayout.
     */
    private static final int ID_LAYOUT_CONTENT = 10201;
    private static final int ID_BTN_BIND_OFFICIAL = 10202;
    private static final int ID_BTN_BIND_FB = 10203;
    private static final int ID_BTN_BIND_GOOGLE = 10204;
    private static final int ID_BTN_BIND_APPLE = 10205;
    private static final int ID_TV_WELBACK = 10206;
    private static final int ID_TV_USERNAME = 10207;
    private static final int ID_V_DIVIDER = 10208;
    private static final int ID_TV_HINT = 10209;

    /**
     * Declared non-final only so the constructor can set the sizes of its orientation. All sizes
     * are in dp and go through dpToPx where used.
     */
    private static int LAYOUT_WELBACK_BG_WIDTH = 396;
    /**
     * The BG sizes frame the two temp layouts and the BG2 sizes frame the shorter normal layout:
     * 366 against 252 dp tall.
     */
    private static final int LAYOUT_WELBACK_BG_HEIGHT = 366;
    private static int LAYOUT_WELBACK_BG2_WIDTH = 396;
    private static final int LAYOUT_WELBACK_BG2_HEIGHT = 252;

    /**
     * Bind button size; createGridLayout draws each cell 4 dp narrower and 4 dp taller, so 136 by
     * 36 dp.
     */
    private static final int VIEW_BTN_BIND_WIDTH = 140;
    private static final int VIEW_BTN_BIND_HEIGHT = 32;
    /**
     * With its 8 dp top margin, the 344 dp root ends at 352 dp inside the 366 dp frame, and the
     * 232 dp root ends at 240 dp inside the 252 dp frame.
     */
    private static int LAYOUT_CONTENT_ROOT_WIDTH = 372;
    private static int LAYOUT_CONTENT_ROOT2_WIDTH = 372;
    private static final int LAYOUT_CONTENT_ROOT_HEIGHT = 344;
    private static final int LAYOUT_CONTENT_ROOT2_HEIGHT = 232;

    /**
     * Centered in the root, the landscape 304 dp box inside 372 and the portrait 256 dp box inside
     * 324 both leave 34 dp on each side.
     */
    private static int LAYOUT_CONTENT_WIDTH = 304;
    private static int LAYOUT_CONTENT2_WIDTH = 296;
    private static final int LAYOUT_CONTENT_HEIGHT = 238;
    private static final int LAYOUT_CONTENT2_HEIGHT = 156;
    /**
     * Width of the bind-way column: 276 dp in landscape, 228 in portrait. It is read when
     * createBindWayLayout builds the column's params.
     */
    private static int LAYOUT_BINDWAY_WIDTH = 276;

    private final static int VIEW_BTN_SWITCH_WIDTH = 68;
    private final static int VIEW_BTN_SWITCH_HEIGHT = 22;

    /**
     * Asset names handed to ConfigFileLoader.loadDrawable.
     */
    private static final String WELBACK_BTN_CONTINUE = "welback_btn_continue.png";
    private static final String WELBACK_BTN_SWITCH = "welback_btn_switch.png";
    private static final String WELBACK_BTN_BIND_OFFICIAL = "welback_btn_bind_official.png";
    private static final String WELBACK_BTN_BIND_FB = "welback_btn_bind_fb.png";
    private static final String WELBACK_BTN_BIND_GOOGLE = "welback_btn_bind_google.png";
    private static final String WELBACK_BTN_BIND_APPLE = "welback_btn_bind_apple.png";
    private static final String WELBACK_BTN_BIND_HUAWEI = "welback_btn_bind_huawei.png";

    /**
     * Login-type keys that serve both as LoginTypeConfig keys and as view tags; onClickLoginWay
     * matches tags against them with a case-sensitive contains.
     */
    private static final String TYPE_BIND_EMAIL = "Email";
    private static final String TYPE_BIND_FB = "facebook";
    private static final String TYPE_BIND_GP = "google";
    private static final String TYPE_BIND_APPLE = "apple";

    private static final String TYPE_BIND_HUAWEI = "huawei";

    /**
     * Created once in initView and moved between layouts by the show methods, never recreated.
     */
    private ImageView mIvSwitch;
    private ImageView mIvConfirm;
    private ImageView mIvClose;
    private TextView mTvWelback;
    private TextView mTvUserName;
    private TextView mTvHint;
    private View mDivider;

    /**
     * Scratch params, replaced before each addView; no value carries over from one call to the
     * next.
     */
    private FrameLayout.LayoutParams mFrameParams;
    private RelativeLayout.LayoutParams mRelativeParams;
    private LinearLayout.LayoutParams mLinearParams;

    private RelativeLayout mContentRootLayout;
    private RelativeLayout mContentLayout;
    private LinearLayout mBindWayLayout;
    private GridLayout mLayoutLoginWay;
    /**
     * Pairs of drawable asset name and login-type key, filled by initLoginWayList and consumed by
     * createGridLayout.
     */
    private List<String[]> mLoginWayList;

    /**
     * Turns the three fixed buttons into action codes. The close and continue buttons both report
     * actionContinue. Every call passes false and null as its last two arguments, and each branch
     * does nothing while mViewListener is null.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if(view == mIvSwitch){
                if(null != mViewListener){
                    mViewListener.onClick(LoginUiActionCodes.viewWelBack(), LoginUiActionCodes.actionSwitchAccount(), false, null);
                }
            } else if(view == mIvConfirm) {
                if(null != mViewListener){
                    mViewListener.onClick(LoginUiActionCodes.viewWelBack(), LoginUiActionCodes.actionContinue(), false, null);
                }
            } else if(view == mIvClose) {
                if(null != mViewListener){
                    mViewListener.onClick(LoginUiActionCodes.viewWelBack(), LoginUiActionCodes.actionContinue(), false, null);
                }
            }
        }
    };

    /**
     * Reads the tag that createGridLayout set on the pressed button and dispatches the matching
     * bind action. A tag matching none of the five keys does nothing. No key contains another, so
     * the order of the checks does not change the result.
     */
    private View.OnClickListener onClickLoginWay = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            String type = view.getTag().toString();
            if(type.contains(TYPE_BIND_EMAIL)){
                if(null != mViewListener){
                    mViewListener.onClick(LoginUiActionCodes.viewWelBack(), LoginUiActionCodes.actionBindEmail(), false, null);
                }
            } else if(type.contains(TYPE_BIND_FB)) {
                if(null != mViewListener){
                    mViewListener.onClick(LoginUiActionCodes.viewWelBack(), LoginUiActionCodes.actionBindFacebook(), false, null);
                }
            } else if(type.contains(TYPE_BIND_GP)) {
                if(null != mViewListener){
                    mViewListener.onClick(LoginUiActionCodes.viewWelBack(), LoginUiActionCodes.actionBindGoogle(), false, null);
                }
            } else if(type.contains(TYPE_BIND_APPLE)) {
                if(null != mViewListener){
                    mViewListener.onClick(LoginUiActionCodes.viewWelBack(), LoginUiActionCodes.actionBindApple(), false, null);
                }
            } else if(type.contains(TYPE_BIND_HUAWEI)) {
                if(null != mViewListener){
                    mViewListener.onClick(LoginUiActionCodes.viewWelBack(), LoginUiActionCodes.actionBindHuawei(), false, null);
                }
            }
        }
    };

    public XnwlWelBackView(Context context) {
        super(context);
        // These widths are static, so each new instance sets them for its own orientation.
        // Heights are the same in both orientations and stay final.
        if(!mIsLandscape){
            // Portrait widths are 48 dp below the landscape ones throughout, for example 396 to
            // 348 and 296 to 248.
            LAYOUT_WELBACK_BG_WIDTH = 348;
            LAYOUT_CONTENT_ROOT_WIDTH = 324;
            LAYOUT_CONTENT_WIDTH = 256;
            LAYOUT_BINDWAY_WIDTH = 228;
            LAYOUT_WELBACK_BG2_WIDTH = 348;
            LAYOUT_CONTENT_ROOT2_WIDTH = 324;
            LAYOUT_CONTENT2_WIDTH = 248;
        } else {
            // Restores the landscape defaults. This is needed because a portrait instance may have
            // overwritten the shared statics before this one was built.
            LAYOUT_WELBACK_BG_WIDTH = 396;
            LAYOUT_CONTENT_ROOT_WIDTH = 372;
            LAYOUT_CONTENT_WIDTH = 304;
            LAYOUT_BINDWAY_WIDTH = 276;
            LAYOUT_WELBACK_BG2_WIDTH = 396;
            LAYOUT_CONTENT_ROOT2_WIDTH = 372;
            LAYOUT_CONTENT2_WIDTH = 296;
        }
    }

    /**
     * Creates and wires every view but attaches none of them to parentLayout; the show methods do
     * that. It must run before any show method, because those methods and clearViews dereference
     * these fields.
     */
    @Override
    public void initView(Context context) {
        // The panel background goes on mContentRootLayout in each show method instead of here.
        parentLayout.setBackground(null);

        mContentRootLayout = new RelativeLayout(context);

        //close
        mIvClose = new ImageView(context);
        mIvClose.setImageDrawable(ConfigFileLoader.loadDrawable(XnwlLoginUiConfig.IC_CLOSE));
        mIvClose.setOnClickListener(mOnClickListener);

        //content layout
        mContentLayout = new RelativeLayout(context);
        mContentLayout.setId(ID_LAYOUT_CONTENT);
        mContentLayout.setBackground(ConfigFileLoader.loadDrawable(XnwlLoginUiConfig.LOGIN_BG_CONTENT));

        mBindWayLayout = new LinearLayout(context);
        mBindWayLayout.setOrientation(LinearLayout.VERTICAL);

        mTvWelback = new TextView(context);
        mTvWelback.setId(ID_TV_WELBACK);
        mTvWelback.setText(LocaleStrings.translate("歡迎回來!"));
        mTvWelback.setTextColor(Color.parseColor(XnwlLoginUiConfig.COLOR_PURPLE));
        // The size is given in pixels from dpToPx, so the text follows screen density but not the
        // system font scale.
        mTvWelback.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12));

        mTvUserName = new TextView(context);
        mTvUserName.setId(ID_TV_USERNAME);
        // No text yet; each show method fills the name from the current user info.
        mTvUserName.setTextColor(Color.parseColor(XnwlLoginUiConfig.COLOR_PURPLE));
        mTvUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12));

        mDivider = new View(context);
        mDivider.setId(ID_V_DIVIDER);
        mDivider.setBackgroundColor(Color.parseColor(XnwlLoginUiConfig.COLOR_DIVIDER));

        mTvHint = new TextView(context);
        mTvHint.setId(ID_TV_HINT);
        mTvHint.setText(LocaleStrings.translate("綁定帳號可以保護您的遊戲數據不會丟失"));
        mTvHint.setTextColor(Color.parseColor(XnwlLoginUiConfig.COLOR_PURPLE4));
        mTvHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(10));

        mIvSwitch = new ImageView(context);
        mIvSwitch.setImageDrawable(ConfigFileLoader.loadDrawable(WELBACK_BTN_SWITCH));
        mIvSwitch.setOnClickListener(mOnClickListener);

        // Must come after mContentLayout and mBindWayLayout are created, since it attaches the
        // bind column to mContentLayout.
        createBindWayLayout(context);

        mIvConfirm = new ImageView(context);
        mIvConfirm.setImageDrawable(ConfigFileLoader.loadDrawable(WELBACK_BTN_CONTINUE));
        mIvConfirm.setOnClickListener(mOnClickListener);
    }

    /**
     * Tall layout: greeting, user name, switch button at the top right, divider, hint and bind
     * grid stacked by BELOW rules inside the content box, with the continue button in the root
     * under that box.
     */
    @Override
    protected void showTempWelBackViewReal() {
        // Must come first. Every reused view still has a parent from the previous show, and
        // Android throws IllegalStateException when a view that has a parent is added again.
        clearViews();

        //parent layout
        mFrameParams = new FrameLayout.LayoutParams(dpToPx(LAYOUT_WELBACK_BG_WIDTH), dpToPx(LAYOUT_WELBACK_BG_HEIGHT));
        // In landscape this is a frame of 396 by 366 dp.
        parentLayout.setLayoutParams(mFrameParams);

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(LAYOUT_CONTENT_ROOT_WIDTH), dpToPx(LAYOUT_CONTENT_ROOT_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.topMargin = dpToPx(8);
        parentLayout.addView(mContentRootLayout, mRelativeParams);

        mContentRootLayout.setBackground(ConfigFileLoader.loadDrawable(XnwlLoginUiConfig.LOGIN_BG));

        //close
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(XnwlLoginUiConfig.VIEW_IV_CLOSE_WIDTH), dpToPx(XnwlLoginUiConfig.VIEW_IV_CLOSE_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.setMargins(0, dpToPx(12), dpToPx(4), 0);
        // The close button goes on parentLayout, not the root, so it sits at the frame's top
        // right, 12 dp down and 4 dp in.
        parentLayout.addView(mIvClose, mRelativeParams);

        //content layout
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(LAYOUT_CONTENT_WIDTH), dpToPx(LAYOUT_CONTENT_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.topMargin = dpToPx(24);
        mContentRootLayout.addView(mContentLayout, mRelativeParams);

        // Padding keeps the greeting and the switch button 12 dp from the box's sides and 10 dp
        // from its top.
        mContentLayout.setPadding(dpToPx(12), dpToPx(10), dpToPx(12), 0);

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mContentLayout.addView(mTvWelback, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_WELBACK);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_TV_WELBACK);
        mRelativeParams.topMargin = dpToPx(4);
        mContentLayout.addView(mTvUserName, mRelativeParams);

        // The name is read at every show, so it follows the logged-in user; a null user info would
        // throw here.
        mTvUserName.setText(BaseLoginAdapterImpl.getInstance().getUserInfo().userName);

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(VIEW_BTN_SWITCH_WIDTH), dpToPx(VIEW_BTN_SWITCH_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(6);
        mContentLayout.addView(mIvSwitch, mRelativeParams);

        // A 1 dp line spanning the padded content width under the user name.
        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(1));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_USERNAME);
        mRelativeParams.topMargin = dpToPx(6);
        mContentLayout.addView(mDivider, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_V_DIVIDER);
        mRelativeParams.topMargin = dpToPx(6);
        mContentLayout.addView(mTvHint, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_HINT);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(16);
        // No params are passed, so mBindWayLayout keeps the RelativeLayout params that
        // createBindWayLayout stored on it: LAYOUT_BINDWAY_WIDTH wide, centered, 16 dp below the
        // hint.
        mContentLayout.addView(mBindWayLayout);

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(XnwlLoginUiConfig.VIEW_MAIN_BTN_WIDTH), dpToPx(XnwlLoginUiConfig.VIEW_MAIN_BTN_HEIGHT));
        // The button sits in the root below the content box, 24 + 238 + 6 = 268 dp from the root's
        // top.
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_LAYOUT_CONTENT);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(6);
        mContentRootLayout.addView(mIvConfirm, mRelativeParams);
    }

    /**
     * Same layout as the temp view except that no switch button is added, so only binding,
     * continuing or closing remain.
     */
    @Override
    protected void showTempBindWelBackViewReal() {
        clearViews();

        //parent layout
        mFrameParams = new FrameLayout.LayoutParams(dpToPx(LAYOUT_WELBACK_BG_WIDTH), dpToPx(LAYOUT_WELBACK_BG_HEIGHT));
        parentLayout.setLayoutParams(mFrameParams);

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(LAYOUT_CONTENT_ROOT_WIDTH), dpToPx(LAYOUT_CONTENT_ROOT_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.topMargin = dpToPx(8);
        parentLayout.addView(mContentRootLayout, mRelativeParams);

        mContentRootLayout.setBackground(ConfigFileLoader.loadDrawable(XnwlLoginUiConfig.LOGIN_BG));

        //close
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(XnwlLoginUiConfig.VIEW_IV_CLOSE_WIDTH), dpToPx(XnwlLoginUiConfig.VIEW_IV_CLOSE_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.setMargins(0, dpToPx(12), dpToPx(4), 0);
        parentLayout.addView(mIvClose, mRelativeParams);

        //content layout
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(LAYOUT_CONTENT_WIDTH), dpToPx(LAYOUT_CONTENT_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.topMargin = dpToPx(24);
        mContentRootLayout.addView(mContentLayout, mRelativeParams);

        mContentLayout.setPadding(dpToPx(12), dpToPx(10), dpToPx(12), 0);

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mContentLayout.addView(mTvWelback, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_WELBACK);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_TV_WELBACK);
        mRelativeParams.topMargin = dpToPx(4);
        mContentLayout.addView(mTvUserName, mRelativeParams);

        mTvUserName.setText(BaseLoginAdapterImpl.getInstance().getUserInfo().userName);

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(1));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_USERNAME);
        mRelativeParams.topMargin = dpToPx(6);
        mContentLayout.addView(mDivider, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_V_DIVIDER);
        mRelativeParams.topMargin = dpToPx(6);
        mContentLayout.addView(mTvHint, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_HINT);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(16);
        mContentLayout.addView(mBindWayLayout);

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(XnwlLoginUiConfig.VIEW_MAIN_BTN_WIDTH), dpToPx(XnwlLoginUiConfig.VIEW_MAIN_BTN_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_LAYOUT_CONTENT);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.topMargin = dpToPx(6);
        mContentRootLayout.addView(mIvConfirm, mRelativeParams);
    }

    /**
     * Short layout with no divider, hint or bind grid. The continue button goes inside
     * mContentLayout, anchored to its bottom, and not under it in the root. mBindWayLayout stays
     * detached after clearViews.
     */
    @Override
    protected void showNormalWelBackViewReal() {
        clearViews();

        //parent layout
        mFrameParams = new FrameLayout.LayoutParams(dpToPx(LAYOUT_WELBACK_BG2_WIDTH), dpToPx(LAYOUT_WELBACK_BG2_HEIGHT));
        parentLayout.setLayoutParams(mFrameParams);

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(LAYOUT_CONTENT_ROOT2_WIDTH), dpToPx(LAYOUT_CONTENT_ROOT2_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.topMargin = dpToPx(8);
        parentLayout.addView(mContentRootLayout, mRelativeParams);

        // LOGIN_BG3 instead of the LOGIN_BG used by the tall layouts.
        mContentRootLayout.setBackground(ConfigFileLoader.loadDrawable(XnwlLoginUiConfig.LOGIN_BG3));

        //close
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(XnwlLoginUiConfig.VIEW_IV_CLOSE_WIDTH), dpToPx(XnwlLoginUiConfig.VIEW_IV_CLOSE_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.setMargins(0, dpToPx(12), dpToPx(4), 0);
        parentLayout.addView(mIvClose, mRelativeParams);

        //content layout
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(LAYOUT_CONTENT2_WIDTH), dpToPx(LAYOUT_CONTENT2_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // A 36 dp margin plus the 156 dp height ends the box at 192 dp inside the 232 dp root.
        mRelativeParams.topMargin = dpToPx(36);
        mContentRootLayout.addView(mContentLayout, mRelativeParams);

        // The larger top padding of 20 dp pushes the greeting down, since no divider or hint
        // follows it.
        mContentLayout.setPadding(dpToPx(10), dpToPx(20), dpToPx(10), 0);

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mContentLayout.addView(mTvWelback, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_WELBACK);
        mRelativeParams.addRule(RelativeLayout.ALIGN_LEFT, ID_TV_WELBACK);
        mRelativeParams.topMargin = dpToPx(4);
        mContentLayout.addView(mTvUserName, mRelativeParams);

        mTvUserName.setText(BaseLoginAdapterImpl.getInstance().getUserInfo().userName);

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(VIEW_BTN_SWITCH_WIDTH), dpToPx(VIEW_BTN_SWITCH_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.topMargin = dpToPx(6);
        mContentLayout.addView(mIvSwitch, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(XnwlLoginUiConfig.VIEW_MAIN_BTN_WIDTH), dpToPx(XnwlLoginUiConfig.VIEW_MAIN_BTN_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The button's bottom sits 18 dp above the bottom of the 156 dp content box.
        mRelativeParams.bottomMargin = dpToPx(18);
        mContentLayout.addView(mIvConfirm, mRelativeParams);
    }

    /**
     * Builds the bind grid once from initLoginWayList and nests it in the vertical mBindWayLayout,
     * giving that layout its RelativeLayout params here. Login types enabled after this call are
     * only picked up when initView runs again.
     */
    private void createBindWayLayout(Context context){
        initLoginWayList();

        mLayoutLoginWay = createGridLayout(context, mLoginWayList);
        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(LAYOUT_BINDWAY_WIDTH), RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRelativeParams.addRule(RelativeLayout.BELOW, ID_TV_HINT);
        mRelativeParams.topMargin = dpToPx(16);
        // The first clearViews undoes this attachment; what lasts is the params stored on
        // mBindWayLayout, which later bare addView calls reuse.
        mContentLayout.addView(mBindWayLayout, mRelativeParams);
        mBindWayLayout.addView(mLayoutLoginWay);
    }

    /**
     * Adds one row to mBindWayLayout: the button image right-aligned with a 10 dp margin, and a
     * centered label. The label's 0 width with ALIGN_PARENT_LEFT and LEFT_OF stretches it from the
     * left edge to the button. LEFT_OF uses iv.getId(), so iv needs an id set beforehand for the
     * label to stop at the image.
     */
    private void addBindWayToLayout(Context context, TextView tv, ImageView iv){
        RelativeLayout bindway = new RelativeLayout(context);
        mLinearParams = new LinearLayout.LayoutParams(dpToPx(LAYOUT_BINDWAY_WIDTH), dpToPx(VIEW_BTN_BIND_HEIGHT));
        mLinearParams.topMargin = dpToPx(1);
        mLinearParams.bottomMargin = dpToPx(1);
        mBindWayLayout.addView(bindway, mLinearParams);

        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor(XnwlLoginUiConfig.COLOR_PURPLE));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(12));

        mRelativeParams = new RelativeLayout.LayoutParams(dpToPx(VIEW_BTN_BIND_WIDTH), dpToPx(VIEW_BTN_BIND_HEIGHT));
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRelativeParams.rightMargin = dpToPx(10);
        bindway.addView(iv, mRelativeParams);

        mRelativeParams = new RelativeLayout.LayoutParams(0, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRelativeParams.addRule(RelativeLayout.LEFT_OF, iv.getId());
        mRelativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        bindway.addView(tv, mRelativeParams);
    }

    /**
     * Empties the layouts from the inside out, content, then root, then parentLayout, so each
     * reused view is detached whichever layout held it. The grid inside mBindWayLayout is never
     * removed and survives every show.
     */
    private void clearViews(){
        mContentLayout.removeAllViews();
        mContentRootLayout.removeAllViews();
        parentLayout.removeAllViews();
    }

    /**
     * The official/email entry is always first. Apple, Facebook, Google and Huawei follow in that
     * fixed order, each only if LoginTypeConfig enables it, so the list holds one to five entries.
     */
    private void initLoginWayList(){
        mLoginWayList = new ArrayList<>();
        mLoginWayList.add(new String[]{WELBACK_BTN_BIND_OFFICIAL, TYPE_BIND_EMAIL});
        if(LoginTypeConfig.getInstance().isLoginTypeEnabled(TYPE_BIND_APPLE)){
            mLoginWayList.add(new String[]{WELBACK_BTN_BIND_APPLE, TYPE_BIND_APPLE});
        }
        if(LoginTypeConfig.getInstance().isLoginTypeEnabled(TYPE_BIND_FB)){
            mLoginWayList.add(new String[]{WELBACK_BTN_BIND_FB, TYPE_BIND_FB});
        }
        if(LoginTypeConfig.getInstance().isLoginTypeEnabled(TYPE_BIND_GP)){
            mLoginWayList.add(new String[]{WELBACK_BTN_BIND_GOOGLE, TYPE_BIND_GP});
        }
        if(LoginTypeConfig.getInstance().isLoginTypeEnabled(TYPE_BIND_HUAWEI)){
            mLoginWayList.add(new String[]{WELBACK_BTN_BIND_HUAWEI, TYPE_BIND_HUAWEI});
        }
    }

    /**
     * Places each entry with explicit row and column specs in two columns, filling rows left to
     * right. Five entries land at (row 0, col 0), (0, 1), (1, 0), (1, 1) and (2, 0), which fits
     * the three declared rows.
     */
    private GridLayout createGridLayout(Context context, List<String[]> loginWayList){

        int indexHori = 0;
        int indexVert = 0;

        GridLayout gridLayout = new GridLayout(context);

        gridLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        // Each child gets explicit specs, so this orientation does not decide where children go.
        gridLayout.setOrientation(LinearLayout.VERTICAL);
        gridLayout.setColumnCount(2);
        gridLayout.setRowCount(3);

        for (int i = 0; i<loginWayList.size();i++){

            ImageView bindway = new ImageView(context);
            bindway.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(VIEW_BTN_BIND_WIDTH - 4), dpToPx(VIEW_BTN_BIND_HEIGHT + 4)));
            bindway.setScaleType(ImageView.ScaleType.FIT_XY);
            bindway.setImageDrawable(ConfigFileLoader.loadDrawable(loginWayList.get(i)[0]));
            // This tag is the key onClickLoginWay matches on.
            bindway.setTag(loginWayList.get(i)[1]);
            bindway.setOnClickListener(onClickLoginWay);

            // The spec is taken before the indices advance, so it holds this entry's own cell.
            GridLayout.LayoutParams cellParams = new GridLayout.LayoutParams(GridLayout.spec(indexVert), GridLayout.spec(indexHori));

            // Column 0 moves to column 1; column 1 moves to column 0 of the next row.
            if(indexHori < 1){
                ++indexHori;
            }else {
                ++indexVert;
                indexHori = 0;
            }

            // Tested after advancing, so an entry in column 0 leaves indexHori at 1 and takes left
            // 4 and right 2, while an entry in column 1 resets it to 0 and takes left 2 and right
            // 4.
            if(indexHori == 0){
                cellParams.leftMargin = dpToPx(2);
                cellParams.rightMargin = dpToPx(4);
            } else{
                cellParams.leftMargin = dpToPx(4);
                cellParams.rightMargin = dpToPx(2);
            }
            cellParams.bottomMargin = dpToPx(4);
            // The size is set again here because addView with cellParams replaces the LinearLayout
            // params given to the image above.
            cellParams.width = dpToPx(VIEW_BTN_BIND_WIDTH - 4);
            cellParams.height = dpToPx(VIEW_BTN_BIND_HEIGHT + 4);

            gridLayout.addView(bindway, cellParams);
        }

        return gridLayout;
    }
}
