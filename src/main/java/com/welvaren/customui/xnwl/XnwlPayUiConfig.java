/*
 * Sets the purple pay-screen colors by overwriting inherited BasePayUiConfig fields; the
 * disabled-button color uses a partial 4D alpha.
 */
package com.welvaren.customui.xnwl;

import com.welvaren.base.plugin.base.pay.third.BasePayUiConfig;

/**
 * UI配置类
 */
public class XnwlPayUiConfig extends BasePayUiConfig {

	public XnwlPayUiConfig() {
		COLOR_THEME = "#FFA76AE0";
		COLOR_THEME2 = "#FFE48DE9";
		COLOR_BTN_UNABLE = "#4DE48DE9";
		COLOR_ORANGE = "#FFC163FC";
		COLOR_LESS_ORANGE = "#FFC163FC";

	}

}
