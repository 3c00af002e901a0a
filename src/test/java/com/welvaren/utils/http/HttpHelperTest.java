package com.welvaren.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ssjj.common.bgp.SsjjBgp;
import com.welvaren.base.plugin.base.init.net.BgpManager;
import com.welvaren.stub.server.StubServer;
import com.welvaren.testsupport.TestEnv;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse;
import com.welvaren.utils.http.support.BgpUtils;
import com.welvaren.utils.http.support.HttpDebugLog;
import com.welvaren.utils.result.ResponseParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

	/** What each callback received, in order. */
	private final List<String> results = new ArrayList<String>();

	@After
	public void tearDown() {
		SsjjBgp.backupHost = null;
		SsjjBgp.VERSION = "2.0.0";
	}

	private StubServer server() {
		StubServer server = TestEnv.server();
		server.route("/t/echo", new StubServer.Route() {
			@Override
			public JSONObject handle(Map<String, String> params) {
				return StubServer.ok(params.get("a") + "|" + params.get("b"));
			}
		});
		server.route("/t/refuse", new StubServer.Route() {
			@Override
			public JSONObject handle(Map<String, String> params) {
				return StubServer.error(4001, "refused");
			}
		});
		server.route("/t/page", new StubServer.Route() {
			@Override
			public JSONObject handle(Map<String, String> params) throws Exception {
				return new JSONObject().put("__html", "<html></html>");
			}
		});
		return server;
	}

	private void send(HttpRequest.HttpMethod method, String url) {
		HttpRequest request = new HttpRequest.Builder().setMethod(method).setUrl(url)
				.addParam("a", "x y&z").addParam("b", "1").build();
		final int before = results.size();
		HttpHelper.getInstance().send(request, new HttpCallback() {
			@Override
			public void onSuccess(HttpResponse response) {
				ResponseParser.parse(response.getBody(), new ResponseParser.ParseCallback<String>() {
					@Override
					public void onSuccess(String data) {
						results.add("ok:" + data);
					}

					@Override
					public void onFailed(String errorCode, JSONObject data) {
						results.add("failed:" + errorCode + ":" + data.optString("msg"));
					}

					@Override
					public void onException(Exception e) {
						results.add("exception");
					}
				});
			}

			@Override
			public void onFailure(HttpError error) {
				results.add("failure:" + error.getCode());
			}
		});
		TestEnv.waitFor(() -> results.size() > before);
	}

	private static int deadPort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	@Test
	public void sendsParamsAndParsesEachKindOfAnswer() {
		String base = server().url();
		send(HttpRequest.HttpMethod.POST, base + "/t/echo");
		send(HttpRequest.HttpMethod.GET, base + "/t/echo");
		send(HttpRequest.HttpMethod.POST, base + "/t/refuse");
		send(HttpRequest.HttpMethod.GET, base + "/t/page");
		assertEquals("ok:x y&z|1", results.get(0));
		assertEquals("ok:x y&z|1", results.get(1));
		assertEquals("failed:4001:refused", results.get(2));
		assertEquals("exception", results.get(3));
	}

	@Test
	public void refusedConnectionFailsOrRetriesOnTheBackupRoute() throws Exception {
		String deadUrl = "http://localhost:" + deadPort() + "/t/echo";
		send(HttpRequest.HttpMethod.POST, deadUrl);
		assertEquals("failure:network", results.get(0));

		SsjjBgp.backupHost = server().url();
		send(HttpRequest.HttpMethod.POST, deadUrl);
		assertEquals("ok:x y&z|1", results.get(1));
		assertEquals(SsjjBgp.backupHost + "/t/echo", BgpManager.transformBgpUrl(deadUrl));
	}

	@Test
	public void oldPlatformVersionHasNoBackupRoute() {
		assertSame(BgpManager.getSsjjBgp(), BgpUtils.getBgp());
		SsjjBgp.VERSION = "1.0.0";
		assertFalse(BgpUtils.isBgpVersionValid());
		assertNull(BgpUtils.getBgp());
		SsjjBgp.backupHost = "http://localhost:1";
		assertEquals("http://localhost:2/a", BgpManager.transformBgpUrl("http://localhost:2/a"));
	}

	@Test
	public void debugLogIsOffWithoutItsMarkerFile() {
		assertTrue(HttpDebugLog.init(RuntimeEnvironment.getApplication()));
		ShadowLog.clear();
		HttpDebugLog.logInfo("hidden");
		HttpDebugLog.logError("hidden");
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse("ssjj_http".equals(item.tag));
		}
	}
}
