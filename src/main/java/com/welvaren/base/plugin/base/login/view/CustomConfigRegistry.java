/*
 * Lists fully qualified class names that are loaded by name, one list per login page plus one
 * array for the color config. Each list holds a single name here. Because an entry whose class
 * cannot be loaded is passed over, a skin is added by putting its names into these lists in
 * priority order.
 */
package com.welvaren.base.plugin.base.login.view;

import java.util.Arrays;
import java.util.List;

/**
 * The custom skin's classes, in priority order: the SDK builds the first that loads.
 */
public class CustomConfigRegistry {

	public static String[] customConfigClasses = {"com.welvaren.customui.xnwl.XnwlColorConfig"};

	public static List<String> welBackViewTags = Arrays.asList("com.welvaren.customui.xnwl.welback.XnwlWelBackView");

	public static List<String> loginViewTags = Arrays.asList("com.welvaren.customui.xnwl.login.XnwlLoginView");

	public static List<String> forgetPwdViewTags = Arrays.asList("com.welvaren.customui.xnwl.forgetpwd.XnwlForgetPwdView");

	public static List<String> logoutViewTags = Arrays.asList("com.welvaren.customui.xnwl.logout.XnwlLogoutView");
}
