/*
 * Tests the third-party store flow through SdkManager and CatappultEntry. FNThirdSdkFactory's
 * recorded calls and pendingPurchases act as the store side, and PayRoutes' settings and received
 * map act as the server side. All of these are static, shared collections, so setUp clears them
 * before each test and tearDown drops the logged-in user. calls() counts recorded store calls by
 * name and type to show which store methods the SDK invoked and how often.
 */
package com.welvaren.third.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ssjj.common.thrid_sdk_factory.FNThirdSdkFactory;
import com.ssjj.common.thrid_sdk_factory.FNThirdSdkParams;
import com.ssjj.common.thrid_sdk_factory.FNThirdSdkType;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.login.user.model.UserInfo;
import com.welvaren.stub.server.PayRoutes;
import com.welvaren.testsupport.TestEnv;
import com.welvaren.third.catappult.CatappultEntry;
import com.welvaren.third.model.PayOrder;
import com.welvaren.third.util.EncodeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ThirdStoreTest {
	/**
	 * A singleton, so its lists carry over between tests unless setUp clears them.
	 */
	private final FNThirdSdkFactory store = FNThirdSdkFactory.getInstance();
	private final PayOrder order = new PayOrder("gem_60", "s1", "u1", "r1", "15", "tok", "did", "cb-1");

	@Before
	public void setUp() {
		TestEnv.server();
		store.calls.clear();
		store.pendingPurchases.clear();
		// A non-empty pay URL and error code 0 let a catappult payment go through unless a test
		// changes one of them.
		PayRoutes.catappultPayUrl = "https://pay.catappult.example/checkout";
		PayRoutes.catappultErrorCode = 0;
		PayRoutes.received.clear();
	}

	@After
	public void tearDown() {
		SdkManager.getInstance().setUserInfo(null);
	}

	/**
	 * Counts recorded calls whose name equals the given one and whose type is the same enum
	 * constant.
	 */
	private int calls(String name, FNThirdSdkType type) {
		int n = 0;
		for (FNThirdSdkFactory.Call c : store.calls) {
			if (name.equals(c.name) && c.type == type) {
				n++;
			}
		}
		return n;
	}

	private FNThirdSdkFactory.Call lastCall() {
		// Throws IndexOutOfBoundsException when no call has been recorded.
		return store.calls.get(store.calls.size() - 1);
	}

	@Test
	public void orderCheckReportsPendingGooglePurchaseWithTheUsersData() {
		Activity activity = TestEnv.startSdk();
		UserInfo user = new UserInfo();
		user.uid = "20001";
		user.accessToken = "token-20001";
		SdkManager.getInstance().setUserInfo(user);
		FNThirdSdkParams pending = new FNThirdSdkParams();
		pending.add("productId", "gem_60");
		pending.add("purchaseToken", "purchase-1");
		pending.add("orderId", "GPA.1");
		store.pendingPurchases.put(FNThirdSdkType.GOOGLE, pending);

		// checkOrder reports the pending GOOGLE purchase to /pay/google/order with the user's uid
		// and token, then consumes it, which empties pendingPurchases.
		SdkManager.getInstance().checkOrder(activity);
		TestEnv.waitFor(() -> calls("GoogleConsumePurchase", FNThirdSdkType.GOOGLE) == 1);
		Map<String, String> report = PayRoutes.received.get("/pay/google/order");
		assertEquals("20001", report.get("uid"));
		assertEquals("token-20001", report.get("oauth_token"));
		assertEquals("GPA.1", report.get("order_id"));
		// The purchase token is sent through EncodeUtil, while the order id is sent as is.
		assertEquals(EncodeUtil.encode("purchase-1"), report.get("purchase_token"));
		assertTrue(store.pendingPurchases.isEmpty());

		SdkManager.getInstance().release();
		assertEquals(1, calls("GoogleEndConnection", FNThirdSdkType.GOOGLE));
		SdkManager.getInstance().onStart();
		// The count is 2 because one listener registration happened before this onStart.
		assertEquals(2, calls("setPayListener", FNThirdSdkType.GOOGLE));
	}

	@Test
	public void amazonPendingPurchaseIsReportedThenConsumedAtStart() {
		FNThirdSdkParams pending = new FNThirdSdkParams();
		pending.add("productId", "gem_60");
		pending.add("receipt_id", "receipt-1");
		pending.add("amazon_user_id", "amzn-1");
		pending.add("token", "amzn-token");
		pending.add("callbackInfo", "cb-1");
		// Placed before startSdk, so the SDK finds it at start without a call to checkOrder.
		store.pendingPurchases.put(FNThirdSdkType.AMAZON, pending);

		Activity activity = TestEnv.startSdk();
		TestEnv.waitFor(() -> calls("HwAmazonConsumePurchase", FNThirdSdkType.AMAZON) == 1);
		Map<String, String> report = PayRoutes.received.get("/pay/amazon/order");
		assertEquals("gem_60", report.get("product_id"));
		// receipt_id and amazon_user_id are sent encoded as originalData and amazon_id; the token
		// is sent plain.
		assertEquals(EncodeUtil.encode("receipt-1"), report.get("originalData"));
		assertEquals(EncodeUtil.encode("amzn-1"), report.get("amazon_id"));
		assertEquals("amzn-token", report.get("oauth_token"));
		// The consume call, the last one recorded, gets the original receipt_id.
		assertEquals("receipt-1", lastCall().params.get("receipt_id"));
	}

	@Test
	public void catappultFailuresToastAndNeverReachTheStore() {
		Activity activity = TestEnv.startSdk();
		// An empty pay URL ends in the toast "create osp url failed"; a server error code 4001
		// ends in a toast of the code itself. In neither case does the store's pay get called.
		PayRoutes.catappultPayUrl = "";
		CatappultEntry.getInstance().pay(activity, order);
		TestEnv.waitFor(() -> "create osp url failed".equals(ShadowToast.getTextOfLatestToast()));
		PayRoutes.catappultErrorCode = 4001;
		CatappultEntry.getInstance().pay(activity, order);
		TestEnv.waitFor(() -> "4001".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, calls("pay", FNThirdSdkType.CATAPPULT));
	}
}
