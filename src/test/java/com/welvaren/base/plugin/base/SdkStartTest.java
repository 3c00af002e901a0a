/*
 * Checks what WelvarenLocalConfig's static fields hold after TestEnv.startSdk: values from the
 * platform config class, manifest meta-data, string resources, the Base64 sdkDataString resource
 * and registered colours, and their copies in ProtocolConfigState and ServerConfig. A second test
 * loads the config again through a context whose resources return unreadable text for
 * sdkDataString, then feeds JSON straight to loadJsonConfig to see which flags change.
 */
package com.welvaren.base.plugin.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.config.ProtocolConfigState;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.plugin.base.init.config.WelvarenPlatLocalConfig;
import com.welvaren.testsupport.TestEnv;
import com.welvaren.utils.common.config.ServerConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

	/** A config that reads its resources through the given context. */
	static class ConfigWithContext extends WelvarenLocalConfig {
		/**
		 * appContext is a static field set before construction, because constructing the config is
		 * what runs the loaders, as the second test relies on. The value stays set afterwards.
		 */
		static ConfigWithContext load(Context context) {
			appContext = context;
			return new ConfigWithContext();
		}

		/**
		 * Names WelvarenPlatLocalConfig as the platform config class to read from.
		 */
		@Override
		protected String getConfigClassName() {
			return WelvarenPlatLocalConfig.class.getName();
		}

		/**
		 * Exposes the protected JSON loader to the test.
		 */
		void applyJson(JSONObject json) {
			loadJsonConfig(json);
		}
	}

	@Test
	public void initLoadsPlatformManifestResourcesAndSdkData() {
		// The server URL is read first so the derived URLs can be compared with it.
		String url = TestEnv.server().url();
		TestEnv.startSdk();

		// platform config class
		assertEquals(url, WelvarenLocalConfig.sDomainName);
		assertEquals("/api", WelvarenLocalConfig.sApiPrefix);
		// The agreement URL is the domain plus /page/agreement, and the login URL also takes the
		// /api prefix: url + "/api/user/login".
		assertEquals(url + "/page/agreement", WelvarenLocalConfig.sUserAgreementUrl);
		assertEquals(url + "/api/user/login", NetUrls.sLoginUrl);
		// manifest meta-data
		assertEquals("hw1", WelvarenLocalConfig.sDepartment);
		assertEquals("/welvaren/bin/hw1/", WelvarenLocalConfig.sAccountSavedPathPrefix);
		assertEquals("TWD", WelvarenLocalConfig.sDefaultCurrencyCode);
		assertEquals("qualelio_level", WelvarenLocalConfig.sLevelQueue);
		assertEquals("qualelio_role_login", WelvarenLocalConfig.sRolePreserveQueue);
		assertFalse(WelvarenLocalConfig.sIsUsePureMode);
		assertFalse(WelvarenLocalConfig.sIsOpenExamineMode);
		assertTrue(WelvarenLocalConfig.sIsShowProtocolView);
		assertFalse(WelvarenLocalConfig.sDefaultProtocolChecked);
		// string resources
		assertTrue(WelvarenLocalConfig.sThirdSdkConfig.contains("\"catappult\""));
		assertTrue(WelvarenLocalConfig.sIsReqInitPermission);
		assertFalse(WelvarenLocalConfig.sUseHWSilentLogin);
		// Base64 sdkDataString
		assertTrue(WelvarenLocalConfig.sUseVouchers);
		assertFalse(WelvarenLocalConfig.sShowWelBackToast);
		// XnwlColorConfig is the registered custom colours
		assertEquals("#FFA76AE0", ColorConfig.sDialogPositiveBtnColorDeep);
		assertEquals("#FF7A68B0", ColorConfig.sAutoLoginTextColor);
		// the protocol switches as the manifest set them
		assertTrue(ProtocolConfigState.getInstance().isProtocolViewShown());
		assertFalse(ProtocolConfigState.getInstance().isProtocolChecked());
		// the common params reach the utils module
		assertEquals("hw1", ServerConfig.getInstance().getCommonParams().get("department"));
	}

	@Test
	public void brokenSdkDataStringKeepsFlagsAndMissingJsonKeysResetThem() throws Exception {
		Activity activity = TestEnv.startSdk();
		final Resources base = activity.getResources();
		// The resource id is looked up by name so the wrapper replaces just this one string.
		final int id = base.getIdentifier("sdkDataString", "string", activity.getPackageName());
		// Shares the real assets, display metrics and configuration, and overrides getText only
		// for sdkDataString.
		final Resources broken = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
			@Override
			public CharSequence getText(int resId) {
				return resId == id ? "not base64 json!" : super.getText(resId);
			}
		};
		// Wraps the application context so only getResources differs.
		Context context = new ContextWrapper(activity.getApplicationContext()) {
			@Override
			public Resources getResources() {
				return broken;
			}
		};

		// Loading runs again with the unreadable payload: other values are still read, and the
		// payload's flags keep what the first load set.
		ConfigWithContext config = ConfigWithContext.load(context);
		// the other loaders still ran, the sdkDataString flags kept their values
		assertEquals("hw1", WelvarenLocalConfig.sDepartment);
		assertTrue(WelvarenLocalConfig.sUseVouchers);
		assertFalse(WelvarenLocalConfig.sShowWelBackToast);

		// a key missing from the JSON sets its flag back to the default
		config.applyJson(new JSONObject("{\"useVouchers\":true,\"unifyWelbackView\":true}"));
		assertTrue(WelvarenLocalConfig.sShowWelBackToast);
		assertTrue(WelvarenLocalConfig.sUnifyWelbackView);
		// A null JSON leaves unifyWelbackView as the previous call set it.
		config.applyJson(null);
		assertTrue(WelvarenLocalConfig.sUnifyWelbackView);
	}
}
