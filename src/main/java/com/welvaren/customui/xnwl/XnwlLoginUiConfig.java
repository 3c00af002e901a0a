/*
 * Holds shared constants for the login-style screens: ARGB color strings, image asset file names
 * and widget sizes. XnwlForgetPwdView reads them to color its text and divider, load its back icon
 * and content background, and size its back and main buttons.
 */
package com.welvaren.customui.xnwl;

/**
 * UI配置类
 */
public class XnwlLoginUiConfig {

    /**
     * Colors are #AARRGGBB strings in the form Color.parseColor accepts; the leading FF alpha
     * makes each one fully opaque.
     */
    public static final String COLOR_PURPLE = "#FF544A72";
    public static final String COLOR_PURPLE2 = "#FF5C4C76";
    public static final String COLOR_PURPLE3 = "#FF636584";
    public static final String COLOR_PURPLE4 = "#FF7A68B0";
    public static final String COLOR_PURPLE5 = "#FF746E8C";
    public static final String COLOR_DIVIDER = "#FFC5BFD7";
    public static final String COLOR_DIVIDER2 = "#FFC0C0CC";

	/**
	 * These are file names handed to ConfigFileLoader.loadDrawable, not Android resource ids.
	 */
	public static final String IC_BACK = "login_ic_back.png";
	public static final String IC_CLOSE = "login_ic_close.png";
	public static final String LOGIN_BG = "login_bg.png";
	public static final String LOGIN_BG2 = "login_bg2.png";
	public static final String LOGIN_BG3 = "login_bg3.png";
	public static final String LOGIN_BG_CONTENT = "login_bg_content.png";
	public static final String LOGIN_BG_CONTENT2 = "login_bg_content2.png";
	public static final String LOGIN_IC_CHECKED = "login_ic_checked.png";
	public static final String LOGIN_IC_UNCHECKED = "login_ic_unchecked.png";
	
	/**
	 * Sizes are in dp; callers convert them with dpToPx before building layout params.
	 */
	public static final int VIEW_IV_BACK_WIDTH = 22;
	public static final int VIEW_IV_BACK_HEIGHT = 20;
	public static final int VIEW_IV_CLOSE_WIDTH = 22;
	public static final int VIEW_IV_CLOSE_HEIGHT = 20;
	public static int VIEW_MAIN_BTN_WIDTH = 240;
	public static final int VIEW_MAIN_BTN_HEIGHT = 40;

    public static final int VIEW_DIVIDER_WIDTH = 1;
	
	static{
		/** 初始化ui */
		init();
	}
	
	private static void init(){

	}

}
