package com.welvaren.base.plugin.base;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.utils.Ut;

public class PluginPaths {

	/**
	 * The department: the manifest's com.welvaren.department as WelvarenLocalConfig loaded it,
	 * "hw1" when there is none.
	 */
	public static String getDepartment() {
		if (Ut.isStringEmpty(WelvarenLocalConfig.sDepartment)) {
			return "hw1";
		}
		return WelvarenLocalConfig.sDepartment;
	}
}
