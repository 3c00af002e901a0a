/*
 * Holds the UI colors as public static ARGB hex strings and lets a config class and a JSON file
 * overwrite them at startup. init picks the first loadable class from CustomConfigRegistry,
 * falling back to the platform class named by COLOR_CONFIG_CLASS_NAME, and builds it with its
 * public no-arg constructor. loadJsonFileConfig then copies matching JSON string values onto that
 * class's fields, or onto ColorConfig's when no class was loaded. The file values are written
 * last, so they win over anything the constructor set.
 */
package com.welvaren.base.plugin.base.init.config;

import android.content.Context;

import com.welvaren.base.plugin.base.init.resource.ConfigFileLoader;
import com.welvaren.base.plugin.base.login.view.CustomConfigRegistry;
import com.welvaren.utils.Ut;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

public class ColorConfig {
	private final static String TAG = "ColorConfig";
	
	// 默认UI颜色值配置
	// A.纯白背景中使用的颜色
	public static String sRegularBgColor = "#FFFFFFFF";
	public static String sRegularBtnBgColor = "#FFFFFFFF";
	public static String sInputBarBgColor = "#FFFFFFFF";
	public static String sInputBarTextColor = "#FF333333";
	public static String sInputBarStrokeColor = "#FFE9E9E9";
	public static String sPrimaryBtnTextColor = "#FFFFFFFF";
	public static String sPrimaryBtnMainBgColor = "#FFDCA973";
	/**
	 * Same RGB as sPrimaryBtnMainBgColor, but with alpha 4D instead of FF.
	 */
	public static String sPrimaryBtnMainBgTranslucentColor = "#4DDCA973";
	public static String sPrimaryBtnSubBgColor = "#FFE6CB96";
	/**
	 * Alpha 00, so this stroke is fully transparent.
	 */
	public static String sPrimaryBtnStrokeColor = "#00000000";
	public static String sSecondaryBtnTextColor = "#FF696969";
	public static String sSecondaryBtnMainBgColor = "#FFFFFFFF";
	public static String sSecondaryBtnSubBgColor = "#FFFFFFFF";
	// B.彩色背景中使用的颜色
	public static String sSpecialTextColor = "#FFDDAB75";
	public static String sSpecialBgColor = "#FFF5F5F5";
	public static String sThemeTextColor = "#FF333333";
	// C.弹框颜色
	public static String sPrimaryTextColor = "#FF333333";
	public static String sPrimaryThemeColor = "#FFDCA973";
	public static String sSecondaryTextColor = "#FF888888";
	public static String sSecondaryThemeColor = "#FFE6CB96";
	public static String sDialogPositiveBtnTextColor = "#FFFFFFFF";
	public static String sDialogPositiveBtnColorDeep = "#FFDCA973";
	public static String sDialogPositiveBtnColorLight = "#FFE6CB96";
	public static String sDialogPositiveBtnStrokeColor = "#00000000";
	public static String sDialogNegativeBtnTextColor = "#FF696969";
	public static String sDialogNegativeBtnColorDeep = "#FFFFFFFF";
	public static String sDialogNegativeBtnColorLight = "#FFFFFFFF";
	public static String sDialogNegativeBtnStrokeColor = "#FFE9E9E9";
	public static String sPrimaryDividerColor = "#FFE9E9E9";
	
	//主界面-自动登录文本
	public static String sAutoLoginTextColor = "#FFCDA16D";
	//主界面-其他登录方式按控件背景画
	public static String sLoginWayBtnBgColor = "#FFFFFFFF";
	//主界面-其他登录方式按控件文字颜色
	public static String sLoginWayBtnTextColor = "#FF333333";
	//主界面-其他登录方式按控件描边颜色
	public static String sLoginWayBtnStrokeColor = "#FFC4C4C4";
	
	public static void init(Context context) {
		Class<?> clazz = null;
		try {
			clazz = getCustomConfigClass();
			if (clazz == null) {
				// Reached only when no registry class loads. If this lookup throws, clazz stays
				// null and the JSON step targets ColorConfig itself.
				clazz = Class.forName(COLOR_CONFIG_CLASS_NAME);
				Ut.logBaseI(TAG,"使用平台配置");
			} else {
				Ut.logBaseI(TAG,"使用定制UI配置");
			}
			Constructor<?> constructor = clazz.getConstructor();
			// The new instance is discarded; only what its constructor does has any effect.
			constructor.newInstance();
		} catch (Exception e) {
			Ut.logBaseI(TAG,"使用默认配置");
		}
		// Runs whether or not the reflection above succeeded. clazz is non-null even when only the
		// constructor failed.
		loadJsonFileConfig(clazz, context);
	}
	
	private static void loadJsonFileConfig(Class<?> clazz, Context context) {
		if (clazz == null) {
			clazz = ColorConfig.class;
		}
		try {
			JSONObject object = ConfigFileLoader.loadUiConfig(context);
			if (object != null) {
				Ut.logBaseI(TAG,"存在UI配置文件");
				Ut.logBaseI(TAG,"config class："+clazz.getName());
				// getFields also returns public fields inherited from superclasses.
				Field[] fields = clazz.getFields();
				for (Field field : fields) {
					int modifiers = field.getModifiers();
					// Skips instance fields and non-String types. Any exception inside the loop is
					// caught outside it, so fields after the failing one keep their values.
					if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers) 
							&& field.getType().equals(String.class)) {
						String key = field.getName();
						if (object.has(key)) {
							// Keys must equal field names exactly. For example,
							// {"sThemeTextColor":"#FF000000"} replaces only that one field.
							field.set(null, object.getString(key));
						}
					}
				}
			} else {
				Ut.logBaseI(TAG,"不存在UI配置文件");
			}
		} catch (Exception e) {
			Ut.logBaseE(TAG,"loadJsonFileConfig failed");
		}
	}
	
	/**
	 * Registry order decides: the first entry whose class loads is returned and later entries are
	 * never tried. Returns null when none load.
	 */
	private static Class<?> getCustomConfigClass() {
		for (String customConfigClass: CustomConfigRegistry.customConfigClasses) {
			try {
				Class<?> clazz = Class.forName(customConfigClass);
				return clazz;
			} catch (ClassNotFoundException e) {
				// 尝试下一个定制配置类
			}
		}
		return null;
	}
	
	private static final String COLOR_CONFIG_CLASS_NAME = "com.welvaren.plugin.base.init.config.PlatColorConfig";
	
}
