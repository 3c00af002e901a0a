/*
 * Stand-in for the SDK server's assistant API: the routes StubServer answers for it.
 */
package com.welvaren.stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Answers /assistant/messages, only for a matching uid and access_token, with four fixed messages
 * whose notice fields come from the public statics, and serves a plain title page for each
 * assistant path.
 */
public final class AssistantRoutes {
	/** The notice's settings; a test may change them (see Notice for their meaning). */
	public static int noticeId = 1;
	public static int noticeShowCount = 1;
	public static long noticeStartTime = 0L;
	public static long noticeEndTime = Long.MAX_VALUE;

	static void register(final StubServer s) {
		s.route("/assistant/messages", new StubServer.Route() {
			@Override
			public JSONObject handle(Map<String, String> params) throws Exception {
				if (s.findBySession(params) == null) {
					return StubServer.error(1003, "登入已失效，請重新登入");
				}
				String base = s.url() + "/assistant/";
				JSONArray list = new JSONArray()
						.put(message("SHOW_NOTICE", 5001, "Notice", new JSONObject().put("id", noticeId)
								.put("url", base + "notice").put("showCount", noticeShowCount)
								.put("startTime", noticeStartTime).put("endTime", noticeEndTime).put("updateTime", 0)))
						.put(message("OPEN_URL", 3001, "Account center", new JSONObject().put("url", base + "account")))
						.put(message("SHOW_WEB", 1001, "News", new JSONObject().put("url", base + "news")))
						.put(message("OPEN_URL", 2009, "Customer service", new JSONObject().put("url", s.url() + "/page/customer")));
				return StubServer.ok(new JSONObject().put("messages", list));
			}
		});
		page(s, "/assistant/notice", "Notice");
		page(s, "/assistant/account", "Account center");
		page(s, "/assistant/news", "News");
		page(s, "/assistant/bind_return", "Bound");
	}

	private static JSONObject message(String action, int type, String title, JSONObject content) throws Exception {
		return new JSONObject().put("action", action).put("type", type).put("title", title).put("content", content);
	}

	private static void page(StubServer s, String path, final String title) {
		s.route(path, new StubServer.Route() {
			@Override
			public JSONObject handle(Map<String, String> params) throws Exception {
				return new JSONObject().put("__html", "<html><body><h1>" + title + "</h1></body></html>");
			}
		});
	}
}
