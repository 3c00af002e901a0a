/*
 * Stand-in for the SDK's server (the account, captcha, mail, pay and assistant API behind
 * WelvarenLocalConfig.sDomainName). A JDK HttpServer on the loopback address with an in-memory
 * account table; every answer is the envelope {"code":0,"msg":"ok","data":...} that
 * ResponseParser reads. Each area's routes are registered by LoginRoutes, PayRoutes and
 * AssistantRoutes.
 */
package com.welvaren.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves every path through one handler on the loopback address, port 0 letting the system pick a
 * free port that url() reports. Each request's path is added to requests, query and body form
 * fields are merged into one map (a body field overwrites a query field of the same key), and the
 * route whose key is the longest suffix of the path answers it; no match gives 404 and a thrown
 * exception 500, both in the error envelope. An answer holding __html is sent as that HTML instead
 * of JSON. Accounts are keyed by user name, with uids counted up from 10001 and a random hex
 * access_token.
 */
public class StubServer {

	public interface Route {
		JSONObject handle(Map<String, String> params) throws Exception;
	}

	public static class Account {
		public String uid, userName, password, accessToken, type, email;
	}

	public final Map<String, Account> accounts = new ConcurrentHashMap<>();
	public final List<String> requests = new CopyOnWriteArrayList<>();

	private final Map<String, Route> routes = new LinkedHashMap<>();
	private final AtomicInteger nextUid = new AtomicInteger(10001);
	private final HttpServer server;

	private StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		// The pages that WelvarenPlatLocalConfig names on the same domain.
		page("/page/customer", "Customer service");
		page("/page/agreement", "User agreement");
		page("/page/privacy", "Privacy policy");
		page("/page/cancel_account", "Delete account");
		LoginRoutes.register(this);
		PayRoutes.register(this);
		AssistantRoutes.register(this);
		server.start();
	}

	public static StubServer start() {
		try {
			return new StubServer(0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public String url() {
		return "http://localhost:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void route(String pathSuffix, Route r) {
		routes.put(pathSuffix, r);
	}

	private void page(String path, final String title) {
		route(path, new Route() {
			@Override
			public JSONObject handle(Map<String, String> params) throws Exception {
				return new JSONObject().put("__html", "<html><head><title>" + title + "</title></head><body><h1>"
						+ title + "</h1></body></html>");
			}
		});
	}

	public static JSONObject ok(Object data) {
		try {
			return new JSONObject().put("code", 0).put("msg", "ok").put("data", data == null ? JSONObject.NULL : data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static JSONObject error(int code, String msg) {
		try {
			return new JSONObject().put("code", code).put("msg", msg).put("data", JSONObject.NULL);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public Account findByToken(String token) {
		for (Account a : accounts.values()) {
			if (a.accessToken != null && a.accessToken.equals(token)) {
				return a;
			}
		}
		return null;
	}

	/** The account whose session (uid and access_token) the params carry, or null. */
	public Account findBySession(Map<String, String> p) {
		Account a = findByToken(p.getOrDefault("access_token", ""));
		return a != null && a.uid.equals(p.get("uid")) ? a : null;
	}

	public Account findByUid(String uid) {
		for (Account a : accounts.values()) {
			if (a.uid != null && a.uid.equals(uid)) {
				return a;
			}
		}
		return null;
	}

	public Account newAccount(String userName, String password, String type) {
		Account a = new Account();
		a.uid = String.valueOf(nextUid.getAndIncrement());
		a.userName = userName;
		a.password = password;
		a.type = type;
		a.accessToken = UUID.randomUUID().toString().replace("-", "");
		accounts.put(userName, a);
		return a;
	}

	private synchronized Route find(String path) {
		Route best = null;
		int bestLen = -1;
		for (Map.Entry<String, Route> e : routes.entrySet()) {
			if (path.endsWith(e.getKey()) && e.getKey().length() > bestLen) {
				best = e.getValue();
				bestLen = e.getKey().length();
			}
		}
		return best;
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		requests.add(path);
		Map<String, String> params = new HashMap<>();
		parseForm(ex.getRequestURI().getRawQuery(), params);
		parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
		int status = 200;
		JSONObject answer;
		Route r = find(path);
		if (r == null) {
			status = 404;
			answer = error(404, "not found: " + path);
		} else {
			try {
				answer = r.handle(params);
			} catch (Exception e) {
				status = 500;
				answer = error(500, String.valueOf(e));
			}
		}
		String type = "application/json; charset=utf-8";
		String text = answer.toString();
		if (answer.has("__html")) {
			type = "text/html; charset=utf-8";
			text = answer.optString("__html");
		}
		byte[] out = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.url());
	}
}
