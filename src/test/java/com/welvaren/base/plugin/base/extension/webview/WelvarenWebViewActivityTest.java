package com.welvaren.base.plugin.base.extension.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.proxy.SdkProxyHostActivity;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.testsupport.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WelvarenWebViewActivityTest {

	private final List<Integer> codes = new ArrayList<>();
	private final List<SsjjHaiWaiParams> results = new ArrayList<>();
	private final SsjjHaiWaiListener listener = new SsjjHaiWaiListener() {
		@Override
		public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
			codes.add(code);
			results.add(params);
		}
	};

	/**
	 * openWithParams only starts SdkProxyHostActivity, so the helper takes that intent from the
	 * game's shadow and builds the host from it to reach the page. Orientation is passed through
	 * as given.
	 */
	private SdkProxyHostActivity open(Activity game, String url, String orientation) {
		SsjjHaiWaiParams params = new SsjjHaiWaiParams();
		params.add("hw_param_url", url);
		params.add("hw_param_title", "Help");
		params.add("hw_param_orientation", orientation);
		WelvarenWebViewActivity.openWithParams(game, params, listener);
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(SdkProxyHostActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(SdkProxyHostActivity.class, started).setup().get();
	}

	/**
	 * The first child of the content frame; the tests read its child 1 as the WebView and its
	 * child 0 as the row holding the close view.
	 */
	private static ViewGroup root(Activity host) {
		return (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * A bare main-frame GET request, just enough to hand a URL to shouldOverrideUrlLoading.
	 */
	private static WebResourceRequest request(final String url) {
		return new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(url); }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return true; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
		};
	}

	@Test
	public void openWithParamsLoadsPageWithCommonParamsThenCallbackAndClose() {
		Activity game = TestEnv.startSdk();
		String page = TestEnv.server().url() + "/page/customer?a=1";
		SdkProxyHostActivity host = open(game, page, "2");

		WebView web = (WebView) root(host).getChildAt(1);
		String loaded = shadowOf(web).getLastLoadedUrl();
		// The page already has ?a=1, so the common params follow after "&".
		assertTrue(loaded, loaded.startsWith(page + "&"));
		Uri uri = Uri.parse(loaded);
		Map<String, String> common = AppInfo.getInstance().getCommonParams("");
		assertTrue(common.size() > 0);
		for (Map.Entry<String, String> e : common.entrySet()) {
			// Each common param appears in the query with the same value, and the key is the
			// assertion message.
			assertEquals(e.getKey(), e.getValue(), uri.getQueryParameter(e.getKey()));
		}
		// Orientation "2" gives landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.getRequestedOrientation());

		String text = "{\"order\":\"A1\"}";
		String callback = "welvaren://callback_" + Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
		// true means the WebView does not load this URL itself.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(callback)));
		assertEquals(Integer.valueOf(102), codes.get(0));
		assertEquals(text, results.get(0).get("hw_param_webview_callback"));
		assertEquals(loaded, results.get(0).get("hw_param_source_url"));

		// Clicking the view with id 5 reports 101 and finishes the host.
		root(host).getChildAt(0).findViewById(5).performClick();
		assertEquals(Integer.valueOf(101), codes.get(1));
		assertTrue(host.isFinishing());
	}

	@Test
	public void closeUrlReports101AndEmptyUrlIsRefused() {
		Activity game = TestEnv.startSdk();
		SdkProxyHostActivity host = open(game, TestEnv.server().url() + "/page/agreement", "");
		WebView web = (WebView) root(host).getChildAt(1);
		// A page's new window opens in a popup that runs its scripts.
		assertTrue(shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, Message.obtain()));
		// After onCreateWindow, the first child of the content frame is the popup WebView, and it
		// has JavaScript enabled.
		assertTrue(((WebView) root(host)).getSettings().getJavaScriptEnabled());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("welvaren://close")));
		assertEquals(Integer.valueOf(101), codes.get(0));
		assertTrue(host.isFinishing());

		// An empty URL starts no activity.
		WelvarenWebViewActivity.openUrl(game, "", "x");
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void backBeforeThePageHasFocusGoesBackThenCloses101() {
		Activity game = TestEnv.startSdk();
		SdkProxyHostActivity host = open(game, TestEnv.server().url() + "/page/agreement", "");
		WebView web = (WebView) root(host).getChildAt(1);
		// While the WebView can go back, a back press navigates inside it and reports nothing.
		// Once it cannot, back reports 101, finishes the host and destroys the WebView.
		shadowOf(web).setCanGoBack(true);
		host.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(codes.isEmpty());
		assertFalse(host.isFinishing());
		shadowOf(web).setCanGoBack(false);
		host.onBackPressed();
		assertEquals(Integer.valueOf(101), codes.get(0));
		assertTrue(host.isFinishing());
		assertTrue(shadowOf(web).wasDestroyCalled());
	}

	@Test
	public void fileChooserAsksImagePermissionThenSavesPickedImage() throws Exception {
		Activity game = TestEnv.startSdk();
		SdkProxyHostActivity host = open(game, TestEnv.server().url() + "/page/agreement", "");
		WebView web = (WebView) root(host).getChildAt(1);
		final List<Uri[]> answers = new ArrayList<>();
		shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
			@Override
			public void onReceiveValue(Uri[] value) {
				answers.add(value);
			}
		}, null);

		ShadowActivity shadowHost = shadowOf(host);
		// The chooser first asks for READ_MEDIA_IMAGES, and the grant is sent back with the same
		// request code.
		String[] asked = shadowHost.getLastRequestedPermission().requestedPermissions;
		int requestCode = shadowHost.getLastRequestedPermission().requestCode;
		assertEquals(Manifest.permission.READ_MEDIA_IMAGES, asked[0]);
		host.onRequestPermissionsResult(requestCode, asked, new int[]{PackageManager.PERMISSION_GRANTED});
		// After the grant, a PICK intent is started for result with request code 623.
		ShadowActivity.IntentForResult pick = shadowHost.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(623, pick.requestCode);

		// A real 40x30 PNG in the cache dir is returned as the picked data. The chooser callback
		// then receives one non-null array holding exactly one Uri.
		File picked = new File(host.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picked);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowHost.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(1, answers.size());
		assertNotNull(answers.get(0));
		assertEquals(1, answers.get(0).length);
	}
}
