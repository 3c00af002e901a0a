package com.welvaren.base.plugin.base.pay.third;

/**
 * Colours of the select-pay-way dialog. A skin's subclass replaces them in its constructor, which
 * ThirdPayManager.init runs.
 */
public class BasePayUiConfig {
	public static String COLOR_THEME = "#FFDCA973";
	public static String COLOR_THEME2 = "#FFE6CB96";
	public static String COLOR_BTN_UNABLE = "#4DDCA973";
	public static String COLOR_ORANGE = "#FFFF8A00";
	public static String COLOR_LESS_ORANGE = "#FFFFB04D";
}
