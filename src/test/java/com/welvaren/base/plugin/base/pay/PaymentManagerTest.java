/*
 * Tests SdkManager.pay under Robolectric, where the FNThirdSdkFactory singleton records each store
 * call and PayRoutes statics set what the StubServer answers. setUp resets all these statics,
 * since they outlive each test; start() then starts the SDK, waits until ThirdPayManager reflects
 * the PayRoutes pay switches, logs in a new member and clears store calls. Each tap advances the
 * main looper by two seconds so it falls outside the one-second repeat window, while payNow pays
 * at once to test that window. Results are read from store pay calls, PayRoutes.received and
 * limit-check requests counted since start().
 */
package com.welvaren.base.plugin.base.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.ssjj.common.thrid_sdk_factory.FNThirdSdkFactory;
import com.ssjj.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.resource.LocaleStrings;
import com.welvaren.base.plugin.base.login.user.model.UserInfo;
import com.welvaren.base.plugin.base.pay.third.ThirdPayManager;
import com.welvaren.base.plugin.base.proxy.SdkProxyHostActivity;
import com.welvaren.net.WelvarenTradeInfo;
import com.welvaren.stub.server.PayRoutes;
import com.welvaren.stub.server.StubServer;
import com.welvaren.testsupport.TestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PaymentManagerTest {
	/**
	 * Records every store call in calls; supportedPay and payAnswerCode set which stores pay and
	 * what they answer.
	 */
	private final FNThirdSdkFactory store = FNThirdSdkFactory.getInstance();
	private StubServer server;
	private Activity activity;
	private StubServer.Account account;
	/**
	 * limit_check requests seen before the test's own pays, subtracted by limitChecks().
	 */
	private int limitChecksBefore;

	@Before
	public void setUp() {
		server = TestEnv.server();
		store.calls.clear();
		store.supportedPay.clear();
		store.pendingPurchases.clear();
		// Code 1 is the answer that shows no toast in the tests here; 7 and 3 show toasts.
		store.payAnswerCode = 1;
		PayRoutes.limitStatus = 0;
		PayRoutes.limitMessage = "";
		PayRoutes.showOfficialPay = true;
		PayRoutes.showThirdPay = false;
		PayRoutes.directThirdPay = false;
		PayRoutes.thirdPayLevel = 0;
		PayRoutes.catappultPayUrl = "https://pay.catappult.example/checkout";
		PayRoutes.catappultErrorCode = 0;
		PayRoutes.received.clear();
	}

	@After
	public void tearDown() {
		// The examine flag and user are statics that would otherwise leak into the next test.
		WelvarenLocalConfig.sIsOpenExamineMode = false;
		SdkManager.getInstance().setUserInfo(null);
	}

	/** SdkManager.init (which asks the server for the pay switches), then a logged-in user. */
	private void start() {
		activity = TestEnv.startSdk();
		TestEnv.waitFor(() -> ThirdPayManager.isShowOfficialPay() == PayRoutes.showOfficialPay
				&& ThirdPayManager.isShowThirdPay() == PayRoutes.showThirdPay
				&& ThirdPayManager.isDirectThirdPay() == PayRoutes.directThirdPay
				&& ThirdPayManager.getThirdPayLevel() == PayRoutes.thirdPayLevel);
		account = server.newAccount("payer" + System.nanoTime(), "secret1", "member");
		login();
		// Taken after login so limitChecks() counts from zero.
		limitChecksBefore = limitChecks();
		// Only the calls that pay makes: SdkManager.init asks the Amazon store for pending purchases.
		store.calls.clear();
	}

	private void login() {
		UserInfo user = new UserInfo();
		user.uid = account.uid;
		user.userName = account.userName;
		user.accessToken = account.accessToken;
		SdkManager.getInstance().setUserInfo(user);
	}

	/** A pay call some seconds after the last one. */
	private void tap(String roleLevel) {
		// Two seconds of main-looper time puts this pay past the one-second window of the last
		// one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		payNow(roleLevel);
	}

	private void payNow(String roleLevel) {
		WelvarenTradeInfo info = new WelvarenTradeInfo();
		info.sku = "gem_60";
		info.serverId = "s1";
		info.roleId = "r1";
		info.roleLevel = roleLevel;
		info.callbackInfo = "cb-1";
		SdkManager.getInstance().pay(activity, info, null);
	}

	private int payCalls(FNThirdSdkType type) {
		int n = 0;
		for (FNThirdSdkFactory.Call c : store.calls) {
			// Only "pay" calls for that store; other calls such as the pending-purchase query are
			// not counted.
			if ("pay".equals(c.name) && c.type == type) {
				n++;
			}
		}
		return n;
	}

	private int limitChecks() {
		// Starts negative so the baseline cancels: 3 requests before start and 5 now gives 2.
		int n = -limitChecksBefore;
		for (String path : server.requests) {
			if (path.endsWith("/user/limit_check")) {
				n++;
			}
		}
		return n;
	}

	/** Lets any answer still on its way arrive. */
	private void settle() throws InterruptedException {
		// About 300 ms of real time with the looper idled in between, used before asserting that
		// nothing happened.
		for (int i = 0; i < 15; i++) {
			TestEnv.idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void payGoesThroughLimitCheckAndOrderServerToTheStore() {
		start();
		tap("15");
		TestEnv.waitFor(() -> payCalls(FNThirdSdkType.GOOGLE) == 1);
		// The limit check is made with the paying user's uid.
		assertEquals(account.uid, PayRoutes.received.get("/user/limit_check").get("uid"));
		Map<String, String> order = PayRoutes.received.get("/pay/google/order");
		assertEquals(account.uid, order.get("uid"));
		assertEquals(account.accessToken, order.get("oauth_token"));
		assertEquals("gem_60", order.get("product_id"));
		assertEquals("s1", order.get("server_id"));
		FNThirdSdkFactory.Call call = store.calls.get(store.calls.size() - 1);
		assertEquals("gem_60", call.product.productId);
		// The store gets the callback info from the order server's answer, which starts with "G",
		// not the game's "cb-1".
		assertTrue(call.product.callbackInfo.startsWith("G"));
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void examineModeDoubleTapAndLoggedOutStopPay() throws Exception {
		start();
		WelvarenLocalConfig.sIsOpenExamineMode = true;
		tap("15");
		settle();
		// In examine mode the pay stops before any limit check.
		assertEquals(0, limitChecks());
		WelvarenLocalConfig.sIsOpenExamineMode = false;

		tap("15");
		// The second pay 500 ms after the first is dropped, so only one store pay happens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		payNow("15");
		TestEnv.waitFor(() -> payCalls(FNThirdSdkType.GOOGLE) == 1);
		settle();
		assertEquals(1, payCalls(FNThirdSdkType.GOOGLE));

		// A tap while logged out is dropped, and still starts the one-second window.
		SdkManager.getInstance().setUserInfo(null);
		tap("15");
		login();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		payNow("15");
		settle();
		// The single check is from the earlier pay: the pay 500 ms after the logged-out tap was
		// dropped.
		assertEquals(1, limitChecks());
		// 1100 ms after the logged-out tap, the window is over and the pay goes through.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		payNow("15");
		TestEnv.waitFor(() -> payCalls(FNThirdSdkType.GOOGLE) == 2);
	}

	@Test
	public void limitedAccountIsStoppedAndWarnedOneMayPay() throws Exception {
		PayRoutes.limitStatus = 1;
		PayRoutes.limitMessage = "account limited";
		start();
		tap("15");
		TestEnv.waitFor(() -> "account limited".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		// Status 1 shows the server's message and stops before the store.
		assertEquals(0, store.calls.size());

		// Status 2 shows the message but still pays.
		PayRoutes.limitStatus = 2;
		PayRoutes.limitMessage = "refund warning";
		tap("15");
		TestEnv.waitFor(() -> payCalls(FNThirdSdkType.GOOGLE) == 1);
		assertEquals("refund warning", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void levelRuleChoosesBetweenSelectDialogAndOfficialPay() {
		PayRoutes.showThirdPay = true;
		PayRoutes.thirdPayLevel = 10;
		start();
		// Role level 15 with threshold 10 shows the select dialog instead of paying.
		tap("15");
		TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(0, payCalls(FNThirdSdkType.GOOGLE));
		// The button text goes through LocaleStrings.translate, so it matches in any locale.
		findButton(dialog.getWindow().getDecorView(), LocaleStrings.translate("第三方儲值")).performClick();
		assertTrue(openedPageUrl().contains("/pay/third_page?"));

		// A blank level and the non-numeric "1a" both go to official pay.
		tap("");
		TestEnv.waitFor(() -> payCalls(FNThirdSdkType.GOOGLE) == 1);
		tap("1a");
		TestEnv.waitFor(() -> payCalls(FNThirdSdkType.GOOGLE) == 2);
		// An app without meta-data still pays, at the default level.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = null;
		tap("1a");
		TestEnv.waitFor(() -> payCalls(FNThirdSdkType.GOOGLE) == 3);
	}

	@Test
	public void directThirdPayOpensThePageWhateverTheLevel() {
		PayRoutes.showThirdPay = true;
		PayRoutes.directThirdPay = true;
		PayRoutes.thirdPayLevel = 10;
		start();
		// With direct third pay even a blank level opens the third-party page, carrying uid and
		// product id, with no store call.
		tap("");
		TestEnv.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		String url = openedPageUrl();
		assertTrue(url, url.contains("/pay/third_page?"));
		assertTrue(url, url.contains("uid=" + account.uid));
		assertTrue(url, url.contains("product_id=gem_60"));
		assertEquals(0, store.calls.size());
	}

	@Test
	public void officialPayTakesTheFirstSupportedStore() {
		store.supportedPay.add(FNThirdSdkType.AMAZON);
		store.supportedPay.add(FNThirdSdkType.SAMSUNG);
		start();
		tap("15");
		// With Amazon and Samsung both supported, the pay goes to Samsung only.
		TestEnv.waitFor(() -> payCalls(FNThirdSdkType.SAMSUNG) == 1);
		FNThirdSdkFactory.Call call = store.calls.get(store.calls.size() - 1);
		assertEquals(account.uid, call.product.uid);
		assertEquals("cb-1", call.product.callbackInfo);
		assertEquals(0, payCalls(FNThirdSdkType.AMAZON) + payCalls(FNThirdSdkType.GOOGLE));

		// Amazon, then Catappult, with the app's own thirdSdkConfig.
		store.supportedPay.remove(FNThirdSdkType.SAMSUNG);
		tap("15");
		TestEnv.waitFor(() -> payCalls(FNThirdSdkType.AMAZON) == 1);
		// Amazon receives the user's access token.
		assertEquals(account.accessToken, store.calls.get(store.calls.size() - 1).product.token);
		store.supportedPay.clear();
		store.supportedPay.add(FNThirdSdkType.CATAPPULT);
		tap("15");
		TestEnv.waitFor(() -> payCalls(FNThirdSdkType.CATAPPULT) == 1);
		// Catappult is ordered through /pay/catappult/order and gets the server's pay URL in
		// callbackInfo.
		assertEquals(PayRoutes.catappultPayUrl, store.calls.get(store.calls.size() - 1).product.callbackInfo);
		Map<String, String> request = PayRoutes.received.get("/pay/catappult/order");
		assertEquals("catappult", request.get("pay_type_key"));
		assertEquals("cb-1", request.get("callback_info"));
		assertEquals("r1", request.get("role_id"));
		assertEquals(0, payCalls(FNThirdSdkType.GOOGLE));
	}

	@Test
	public void googleAnswersShowTheirToasts() {
		start();
		// Store answers 7 and 3 each map to their own translated toast.
		store.payAnswerCode = 7;
		tap("15");
		TestEnv.waitFor(() -> LocaleStrings.translate("上一筆訂單正在儲值中，請稍後重試，如有疑問請聯繫客服")
				.equals(ShadowToast.getTextOfLatestToast()));
		store.payAnswerCode = 3;
		tap("15");
		TestEnv.waitFor(() -> LocaleStrings.translate("谷歌商店版本過低，請更新至最新版本")
				.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The URL the web page started by the pay flow loads. */
	private String openedPageUrl() {
		// Takes the started intent off the queue and hosts it in SdkProxyHostActivity to read its
		// WebView's URL.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		Activity host = Robolectric.buildActivity(SdkProxyHostActivity.class, intent).setup().get();
		return shadowOf((WebView) find(host.getWindow().getDecorView(), WebView.class, null)).getLastLoadedUrl();
	}

	private static Button findButton(View root, String text) {
		return (Button) find(root, Button.class, text);
	}

	private static View find(View v, Class<?> type, String text) {
		// A non-null text is compared with the view cast to Button; the first match in depth-first
		// order is returned.
		if (type.isInstance(v) && (text == null || text.contentEquals(((Button) v).getText()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
