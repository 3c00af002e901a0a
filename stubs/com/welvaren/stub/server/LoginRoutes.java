/*
 * Stand-in for the SDK server's login API: accounts (register, login, guest, third-party, bind),
 * the mails (forget password, verify codes) and the captchas. A wrong password makes the next
 * login of that name ask for a captcha (captcha/is_show answers "yes") until one passes.
 */
package com.welvaren.stub.server;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Registers the account, mail and captcha routes, which share two sets made per register call:
 * user names that must pass a captcha before a password login, and the tokens of shown graphic
 * captcha pages. A wrong password, or an unknown or non-member name, adds the name, and only a
 * login with the right password removes it. captchaPassed removes what it checks, so a text code
 * is spent by its first check, right or wrong, and a graphic token by its first pass. Guest and
 * third-party logins reuse or create the account named guest_ plus the id, or type_token;
 * login_type 5 and /user/bind instead rename the session's guest account, keeping its uid and
 * access_token.
 */
public final class LoginRoutes {

	/** The text captchas handed out: id -> code (a run reads the code here, as a person reads the picture). */
	public static final Map<String, String> textCaptchas = new ConcurrentHashMap<>();

	private LoginRoutes() {
	}

	/** The error for a malformed or taken member name, or null when it can be registered. */
	private static JSONObject refuseMemberName(StubServer s, Map<String, String> p, String name) {
		if (name.isEmpty() || p.getOrDefault("password", "").length() < 6) {
			return StubServer.error(1008, "帳號或密碼格式錯誤");
		}
		if (s.accounts.containsKey(name)) {
			return StubServer.error(1001, "帳號已存在");
		}
		return null;
	}

	static void register(final StubServer s) {
		final Set<String> needCaptcha = ConcurrentHashMap.newKeySet();
		final Set<String> graphicTokens = ConcurrentHashMap.newKeySet();

		s.route("/user/register", new StubServer.Route() {
			@Override
			public JSONObject handle(Map<String, String> p) throws Exception {
				String name = p.getOrDefault("user_name", "");
				JSONObject refused = refuseMemberName(s, p, name);
				if (refused != null) {
					return refused;
				}
				StubServer.Account a = s.newAccount(name, p.get("password"), "member");
				a.email = p.get("email");
				return StubServer.ok(user(a));
			}
		});
		s.route("/user/login", new StubServer.Route() {
			@Override
			public JSONObject handle(Map<String, String> p) throws Exception {
				if (p.containsKey("access_token")) {
					StubServer.Account a = s.findBySession(p);
					if (a == null) {
						return StubServer.error(1003, "登入已失效，請重新登入");
					}
					return StubServer.ok(user(a));
				}
				String name = p.getOrDefault("user_name", "");
				if (needCaptcha.contains(name) && !captchaPassed(p, graphicTokens)) {
					return StubServer.error(1004, "驗證碼錯誤");
				}
				StubServer.Account a = s.accounts.get(name);
				if (a == null || !"member".equals(a.type) || !a.password.equals(p.get("password"))) {
					needCaptcha.add(name);
					return StubServer.error(1002, "帳號或密碼錯誤");
				}
				needCaptcha.remove(name);
				return StubServer.ok(user(a));
			}
		});
		s.route("/user/guest_login", new StubServer.Route() {
			@Override
			public JSONObject handle(Map<String, String> p) throws Exception {
				String id = p.getOrDefault("guest_id", "");
				if (id.isEmpty()) {
					return StubServer.error(1009, "缺少設備標識");
				}
				StubServer.Account a = s.accounts.get("guest_" + id);
				return StubServer.ok(user(a != null ? a : s.newAccount("guest_" + id, "", "guest")));
			}
		});
		s.route("/user/third_login", new StubServer.Route() {
			@Override
			public JSONObject handle(Map<String, String> p) throws Exception {
				String type = p.getOrDefault("third_type", "");
				String token = p.getOrDefault("token", "");
				if (type.isEmpty() || token.isEmpty()) {
					return StubServer.error(1010, "登入憑證無效");
				}
				String name = type + "_" + token;
				StubServer.Account a = s.accounts.get(name);
				if ("5".equals(p.get("login_type"))) {
					if (a != null) {
						return StubServer.error(1005, "該帳號已被綁定");
					}
					return bind(s, p, name, "", type);
				}
				return StubServer.ok(user(a != null ? a : s.newAccount(name, "", type)));
			}
		});
		s.route("/user/bind", new StubServer.Route() {
			@Override
			public JSONObject handle(Map<String, String> p) throws Exception {
				String name = p.getOrDefault("user_name", "");
				JSONObject refused = refuseMemberName(s, p, name);
				if (refused != null) {
					return refused;
				}
				return bind(s, p, name, p.get("password"), "member");
			}
		});
		s.route("/user/web_login", new StubServer.Route() {
			@Override
			public JSONObject handle(Map<String, String> p) throws Exception {
				String type = p.getOrDefault("third_type", "");
				String callback = Base64.getEncoder().encodeToString(
						new JSONObject().put("token", type + "-web-token").toString().getBytes(StandardCharsets.UTF_8));
				return new JSONObject().put("__html", "<html><body><h1>Sign in: " + type + "</h1>"
						+ "<a href=\"welvaren://callback_" + callback + "\">Sign in</a></body></html>");
			}
		});
		s.route("/email/send_code", new StubServer.Route() {
			@Override
			public JSONObject handle(Map<String, String> p) throws Exception {
				if (p.containsKey("rc_v_code") && !captchaPassed(p, graphicTokens)) {
					return StubServer.error(1004, "驗證碼錯誤");
				}
				String type = p.getOrDefault("send_type", "");
				if ("1".equals(type)) {
					return StubServer.ok("sent");
				}
				StubServer.Account a = s.accounts.get(p.getOrDefault("user_name", ""));
				if (a == null) {
					return StubServer.error(1006, "帳號不存在");
				}
				if ("2".equals(type) && (a.email == null || a.email.isEmpty())) {
					return StubServer.error(1007, "帳號未綁定郵箱");
				}
				return StubServer.ok("sent");
			}
		});
		s.route("/captcha/is_show", new StubServer.Route() {
			@Override
			public JSONObject handle(Map<String, String> p) throws Exception {
				return StubServer.ok(needCaptcha.contains(p.getOrDefault("user_name", "")) ? "yes" : "no");
			}
		});
		s.route("/captcha/show", new StubServer.Route() {
			@Override
			public JSONObject handle(Map<String, String> p) throws Exception {
				String token = UUID.randomUUID().toString();
				graphicTokens.add(token);
				String result = new JSONObject().put("token", token).toString().replace("\"", "&quot;");
				return new JSONObject().put("__html", "<html><body><p>Captcha</p>"
						+ "<button onclick=\"fnCaptcha.onVerifySucc('1', '" + result + "', 'sig', 'gt')\">I am not a robot</button>"
						+ "</body></html>");
			}
		});
		s.route("/captcha/text", new StubServer.Route() {
			@Override
			public JSONObject handle(Map<String, String> p) throws Exception {
				String id = UUID.randomUUID().toString();
				String code = String.valueOf(1000 + new Random().nextInt(9000));
				textCaptchas.put(id, code);
				return StubServer.ok(new JSONObject().put("id", id).put("image", picture(code)));
			}
		});
	}

	/** "0": api_code is the text captcha verify_id's code; "1": verify_data holds a token of a shown graphic page. */
	private static boolean captchaPassed(Map<String, String> p, Set<String> graphicTokens) {
		if ("0".equals(p.get("rc_v_code"))) {
			String code = textCaptchas.remove(p.getOrDefault("verify_id", ""));
			return code != null && code.equals(p.get("api_code"));
		}
		if ("1".equals(p.get("rc_v_code"))) {
			try {
				return graphicTokens.remove(new JSONObject(p.getOrDefault("verify_data", "")).optString("token"));
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/** The logged-in guest account (uid + access_token) becomes the account name of the given type. */
	private static JSONObject bind(StubServer s, Map<String, String> p, String name, String password, String type) throws Exception {
		StubServer.Account a = s.findBySession(p);
		if (a == null || !"guest".equals(a.type)) {
			return StubServer.error(1011, "只有遊客帳號可以綁定");
		}
		s.accounts.remove(a.userName);
		a.userName = name;
		a.password = password;
		a.type = type;
		s.accounts.put(name, a);
		return StubServer.ok(user(a));
	}

	private static JSONObject user(StubServer.Account a) throws Exception {
		return new JSONObject().put("uid", a.uid).put("user_name", a.userName).put("access_token", a.accessToken)
				.put("type", a.type).put("email", a.email == null ? "" : a.email);
	}

	private static String picture(String code) throws Exception {
		System.setProperty("java.awt.headless", "true");
		BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 80, 30);
		g.setColor(Color.DARK_GRAY);
		g.drawString(code, 20, 20);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}
}
