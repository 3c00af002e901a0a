package com.welvaren.plugin.assistant.sdk.assistant;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;

public class ReturnUrls {
	/** The page the bind-account flow returns to; the user center closes when it loads. */
	public static String bindReturnUrl = WelvarenLocalConfig.sDomainName + "/assistant/bind_return";
}
