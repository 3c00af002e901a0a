/*
 * Stand-in for the SDK server's pay API: the routes StubServer answers for it (account limit check,
 * pay switches, the third-pay page and the Google / Amazon / Catappult order servers). Its answers
 * are settings (the public static fields) that a run can change; each route keeps the params it got
 * last in received.
 */
package com.welvaren.stub.server;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PayRoutes {
	/** user/limit_check: 0 normal, 1 limited, 2 warning, with this message. */
	public static int limitStatus = 0;
	public static String limitMessage = "";
	/** pay/config: the pay switches. */
	public static boolean showOfficialPay = true;
	public static boolean showThirdPay = false;
	public static boolean directThirdPay = false;
	public static int thirdPayLevel = 0;
	/** pay/catappult/order: the pay_url answered, or the error code answered when not 0. */
	public static String catappultPayUrl = "https://pay.catappult.example/checkout";
	public static int catappultErrorCode = 0;
	/** The params each route got last, by route. */
	public static final Map<String, Map<String, String>> received = new ConcurrentHashMap<>();

	static void register(StubServer s) {
		s.route("/user/limit_check", p -> {
			received.put("/user/limit_check", p);
			return StubServer.ok(new JSONObject().put("status", limitStatus).put("uid", p.get("uid")).put("msg", limitMessage));
		});
		s.route("/pay/config", p -> StubServer.ok(new JSONObject().put("show_official_pay", showOfficialPay)
				.put("show_third_pay", showThirdPay).put("direct_third_pay", directThirdPay).put("third_pay_level", thirdPayLevel)));
		s.route("/pay/third_page", p -> {
			received.put("/pay/third_page", p);
			return new JSONObject().put("__html", "<html><body><h1>Top up " + p.get("product_id") + "</h1></body></html>");
		});
		s.route("/pay/google/order", p -> {
			received.put("/pay/google/order", p);
			return StubServer.ok(new JSONObject().put("order_id", "G" + System.nanoTime()));
		});
		s.route("/pay/amazon/order", p -> {
			received.put("/pay/amazon/order", p);
			return StubServer.ok(null);
		});
		s.route("/pay/catappult/order", p -> {
			received.put("/pay/catappult/order", p);
			if (catappultErrorCode != 0) {
				return StubServer.error(catappultErrorCode, "order refused");
			}
			return StubServer.ok(new JSONObject().put("pay_url", catappultPayUrl));
		});
	}
}
