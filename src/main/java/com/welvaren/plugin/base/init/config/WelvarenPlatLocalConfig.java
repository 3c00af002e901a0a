package com.welvaren.plugin.base.init.config;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;

/**
 * The platform's config: WelvarenLocalConfig.init builds it by name, and loadStaticConfigFields
 * reads the static fields below. domainName is the setting that points the SDK at its server;
 * the pages live on the same domain.
 */
public class WelvarenPlatLocalConfig extends WelvarenLocalConfig {
	public static String domainName = "http://localhost:8090";
	public static String apiPrefix = "/api";
	public static String customerUrl = "";
	public static String userAgreementUrl = "";
	public static String userPrivacyUrl = "";
	public static String cancelUserProtocolUrl = "";

	public WelvarenPlatLocalConfig() {
		super();
	}

	@Override
	protected void loadStaticConfigFields() {
		customerUrl = domainName + "/page/customer";
		userAgreementUrl = domainName + "/page/agreement";
		userPrivacyUrl = domainName + "/page/privacy";
		cancelUserProtocolUrl = domainName + "/page/cancel_account";
		super.loadStaticConfigFields();
	}

	@Override
	protected String getConfigClassName() {
		return WelvarenPlatLocalConfig.class.getName();
	}
}
