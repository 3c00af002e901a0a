/*
 * Sets the purple dialog button and auto-login text colors by overwriting fields inherited from
 * ColorConfig.
 */
package com.welvaren.customui.xnwl;

import com.welvaren.base.plugin.base.init.config.ColorConfig;

/**
 * 颜色配置类
 * 
 */
public class XnwlColorConfig extends ColorConfig {

	public XnwlColorConfig() {
		sDialogPositiveBtnColorDeep = "#FFA76AE0";
		// 紫

		sDialogPositiveBtnColorLight = "#FFE48DE9";

		sAutoLoginTextColor = "#FF7A68B0";
	}

}
