/*
 * Robolectric tests that drive the assistant's user-center web layer against the StubServer.
 * TestEnv.startSdk builds the host activity and SDK, and login() or the server creates the
 * account. The tests then open the assistant, click its menu rows, or feed URLs straight into
 * UserCenterWeb.PopupWebViewClient. Results are read back from UserCenterWeb's static fields
 * (webView, topBar, bottomBar), from Robolectric shadows of dialogs, toasts, logs and started
 * intents, and from SdkManager's login state. Because webView is static and shared, a test sets it
 * to null before opening so that TestEnv.waitFor can detect the next view.
 */
package com.welvaren.plugin.assistant.sdk.assistant.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.login.BaseLoginAdapterImpl;
import com.welvaren.base.plugin.base.login.user.UserManager;
import com.welvaren.base.plugin.base.login.user.model.UserInfo;
import com.welvaren.base.plugin.base.proxy.SdkProxyHostActivity;
import com.welvaren.plugin.assistant.AccountSession;
import com.welvaren.plugin.assistant.Localizer;
import com.welvaren.plugin.assistant.sdk.assistant.manager.AssistantManager;
import com.welvaren.plugin.assistant.sdk.assistant.message.MessageList;
import com.welvaren.plugin.assistant.sdk.assistant.message.Notice;
import com.welvaren.plugin.assistant.sdk.assistant.ui.ProgressWebView;
import com.welvaren.stub.server.AssistantRoutes;
import com.welvaren.stub.server.StubServer;
import com.welvaren.testsupport.TestEnv;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserCenterWebTest {

	/**
	 * Finds a menu row by its text. The dialog's content frame holds one ViewGroup, and every
	 * child of it is cast to TextView and compared with title. A child that is not a TextView
	 * throws ClassCastException, and when nothing matches the test fails with AssertionError.
	 */
	private static View row(Dialog menu, String title) {
		ViewGroup list = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < list.getChildCount(); i++) {
			// contentEquals compares the row's CharSequence text with the String without calling
			// toString on it.
			if (title.contentEquals(((TextView) list.getChildAt(i)).getText())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** A guest account that the server holds, logged in. */
	private static void login() {
		// The account lives on the server, so requests carrying its access token are accepted.
		// pageCommandsChangeSettingsUserAndErrorPage relies on this name "temp" being the user
		// name before a bind.
		StubServer.Account account = TestEnv.server().newAccount("temp", "", "guest");
		UserInfo user = new UserInfo();
		user.uid = account.uid;
		user.userName = account.userName;
		user.accessToken = account.accessToken;
		// Setting UserInfo directly skips the login request.
		SdkManager.getInstance().setUserInfo(user);
	}

	@Test
	public void assistantListsMessagesAndPopsNoticeByItsRules() throws Exception {
		Activity game = TestEnv.startSdk();
		login();
		String base = TestEnv.server().url() + "/assistant/";
		// A showCount of 1 lets the server's notice pop once; after that pop, shouldShowNotice for
		// the same id returns false.
		AssistantRoutes.noticeShowCount = 1;
		// Clearing the static view first means the wait below passes only once open() has created
		// a new one.
		UserCenterWeb.webView = null;
		AssistantManager.getInstance().open(game);
		TestEnv.waitFor(() -> UserCenterWeb.webView != null);
		// At this point the latest dialog is the assistant menu; the rows below are looked up in
		// it.
		Dialog menu = ShadowDialog.getLatestDialog();

		ProgressWebView noticeView = UserCenterWeb.webView;
		assertEquals(base + "notice", shadowOf(noticeView).getLastLoadedUrl());
		// The web view loads nothing in Robolectric, so onPageFinished is called by hand;
		// finishing the notice page pops the notice dialog, which replaces the menu as the latest
		// dialog.
		shadowOf(noticeView).getWebViewClient().onPageFinished(noticeView, base + "notice");
		assertNotSame(menu, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Notice notice = new Notice();
		notice.id = AssistantRoutes.noticeId;
		notice.url = base + "notice";
		notice.showCount = 1;
		notice.endTime = Long.MAX_VALUE;
		// This Notice matches the server's id with showCount 1, so the single pop above has used
		// up its count.
		assertFalse(UserCenterWeb.shouldShowNotice(game, notice));

		// showCount -1 pops on every refresh, whatever the count.
		AssistantRoutes.noticeShowCount = -1;
		// Cleared again so that the wait after refresh() sees the reloaded view.
		UserCenterWeb.webView = null;
		AssistantManager.getInstance().refresh();
		TestEnv.waitFor(() -> UserCenterWeb.webView != null);
		// Outside its time window a counted notice never shows.
		notice.id = 7;
		notice.showCount = 5;
		notice.startTime = System.currentTimeMillis() + 3600000L;
		assertFalse(UserCenterWeb.shouldShowNotice(game, notice));

		// The Account center row starts an ACTION_VIEW intent to the server's account page, with
		// the session's auth query appended after "?".
		row(menu, "Account center").performClick();
		Intent browser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(base + "account?" + AccountSession.getInstance().getAuthQuery(), browser.getDataString());

		row(menu, "Customer service").performClick();
		// Customer service opens SdkProxyHostActivity rather than a browser.
		assertEquals(SdkProxyHostActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

		// A SHOW_WEB message opens in the user center's dialog with its navigation bars.
		row(menu, "News").performClick();
		// The static view now belongs to the page the News row opened.
		ProgressWebView page = UserCenterWeb.webView;
		assertEquals(base + "news?" + AccountSession.getInstance().getAuthQuery(), shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebViewClient().onPageFinished(page, base + "news");
		Dialog web = ShadowDialog.getLatestDialog();
		assertTrue(web.isShowing());
		assertNotNull(UserCenterWeb.bottomBar.findViewById(3));
		// A notice that pops while the page is open leaves the page's web view in place.
		UserCenterWeb.showNotice(game, MessageList.parse(new JSONObject("{\"messages\":[{\"action\":\"SHOW_NOTICE\","
				+ "\"content\":{\"url\":\"" + base + "notice\",\"showCount\":-1}}]}")));
		assertSame(page, UserCenterWeb.webView);
		// Clicking this top-bar view closes the page dialog and sets webView back to null.
		UserCenterWeb.topBar.findViewById(5).performClick();
		assertFalse(web.isShowing());
		assertNull(UserCenterWeb.webView);
	}

	@Test
	public void loggedOutUserCenterGetsTheServersRefusal() {
		Activity game = TestEnv.startSdk();
		// With no user, the message request carries no session; the server refuses it with code
		// 1003, and the log line is the only trace, so the wait scans ShadowLog.
		SdkManager.getInstance().setUserInfo(null);
		UserCenterWeb.webView = null;
		AssistantManager.getInstance().open(game);
		TestEnv.waitFor(() -> {
			for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
				if (item.msg.contains("load messages failed, code = 1003")) {
					return true;
				}
			}
			return false;
		});
		assertNull(UserCenterWeb.webView);
	}

	@Test
	public void changePasswordDropsTheSavedPassword() {
		Activity game = TestEnv.startSdk();
		// The nanoTime suffix gives each run a user name not yet held by the shared server.
		String name = "pw" + System.nanoTime();
		TestEnv.server().newAccount(name, "secret1", "member");
		BaseLoginAdapterImpl adapter = BaseLoginAdapterImpl.getInstance();
		UserManager users = adapter.getUserManager();
		Map<String, String> params = new HashMap<>();
		params.put("user_name", name);
		params.put("password", "secret1");
		// A real login request through the adapter, which saves the password with the user; the
		// wait holds until SdkManager's user is this name.
		adapter.requestLogin(NetUrls.sLoginUrl, params, "secret1");
		TestEnv.waitFor(() -> name.equals(SdkManager.getInstance().getUserInfo().userName));
		assertEquals("secret1", UserManager.findUserByName(users.getUserList(), name).password);

		// The change_pwd command shows a confirm alert; its positive button logs the user out and
		// blanks the saved password.
		new UserCenterWeb.PopupWebViewClient().shouldOverrideUrlLoading(new ProgressWebView(game), "welvaren://change_pwd");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work that the click posted before the checks.
		TestEnv.idle();
		assertFalse(SdkManager.getInstance().isLogin());
		assertEquals("", UserManager.findUserByName(adapter.getAllUserList(), name).password);
	}

	@Test
	public void pageCommandsChangeSettingsUserAndErrorPage() {
		Activity game = TestEnv.startSdk();
		login();
		String base = TestEnv.server().url();
		ProgressWebView view = new ProgressWebView(game);
		UserCenterWeb.PopupWebViewClient client = new UserCenterWeb.PopupWebViewClient();

		// config_push stores push_enabled in the "welvaren_assistant_push" preferences. Each
		// getBoolean default is the opposite of the expected value, so a missing key cannot pass.
		assertTrue(client.shouldOverrideUrlLoading(view, "welvaren://config_push?isEnable=0"));
		assertFalse(game.getSharedPreferences("welvaren_assistant_push", 0).getBoolean("push_enabled", true));
		assertTrue(client.shouldOverrideUrlLoading(view, "welvaren://config_push?isEnable=1"));
		assertTrue(game.getSharedPreferences("welvaren_assistant_push", 0).getBoolean("push_enabled", false));

		// A bind_return carrying error_code shows the localized failure toast and leaves the user
		// as "temp".
		client.shouldOverrideUrlLoading(view, base + "/assistant/bind_return?action=bindAccount&error_code=1");
		assertEquals(Localizer.localize("綁定失敗！此用戶已經被綁定過。"), ShadowToast.getTextOfLatestToast());
		assertEquals("temp", SdkManager.getInstance().getUserInfo().userName);

		client.shouldOverrideUrlLoading(view, base + "/assistant/bind_return?action=bindAccount"
				+ "&bind_account=mail%40x.com&access_token=new&expires_in=3600");
		assertEquals(Localizer.localize("綁定成功"), ShadowToast.getTextOfLatestToast());
		assertEquals("mail@x.com", SdkManager.getInstance().getUserInfo().userName);
		assertEquals("new", SdkManager.getInstance().getUserInfo().accessToken);
		assertEquals("new", AccountSession.getInstance().getUser().accessToken);
		assertEquals("3600", AccountSession.getInstance().getUser().expiresIn);

		// The client keeps the URL that failed; a later request for /error.html is taken over and
		// loads /missing again instead.
		client.onReceivedError(view, -2, "down", base + "/missing");
		assertTrue(client.shouldOverrideUrlLoading(view, base + "/error.html"));
		assertEquals(base + "/missing", shadowOf(view).getLastLoadedUrl());

		// The native browser gets the session only on the SDK's own server.
		String[][] browsers = {{base + "/page", base + "/page?" + AccountSession.getInstance().getAuthQuery()},
				{"https://other.example/p?a=1", "https://other.example/p?a=1"}};
		for (String[] b : browsers) {
			// Uri.encode keeps the nested URL's "?" and "=" inside the url parameter.
			client.shouldOverrideUrlLoading(view, "welvaren://open_native_browser?url=" + Uri.encode(b[0]));
			assertEquals(b[1], shadowOf(game).getNextStartedActivity().getDataString());
		}

		// A link that no installed app takes is dropped.
		shadowOf(game.getApplication()).checkActivities(true);
		assertTrue(client.shouldOverrideUrlLoading(view, "tel:123"));
	}

	@Test
	public void switchAccountConfirmLogsOutBeforeTheProcessEnds() {
		Activity game = TestEnv.startSdk();
		login();
		ProgressWebView view = new ProgressWebView(game);
		assertTrue(new UserCenterWeb.PopupWebViewClient().shouldOverrideUrlLoading(view, "welvaren://switch_account"));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The confirm's own task ends with the process; its dismiss listener would run only later.
		while (confirm.isShowing()) {
			// One task at a time, so the loop stops as soon as the dialog closes and no later
			// task, such as a dismiss listener, runs before the check.
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertFalse(SdkManager.getInstance().isLogin());
	}

	@Test
	public void logoutConfirmLogsOutBeforeTheProcessEnds() {
		Activity game = TestEnv.startSdk();
		login();
		ProgressWebView view = new ProgressWebView(game);
		assertTrue(new UserCenterWeb.PopupWebViewClient().shouldOverrideUrlLoading(view, "welvaren://logout"));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Kept so that finally can restore it; otherwise every later test in the JVM would have
		// exits refused.
		SecurityManager old = System.getSecurityManager();
		// The confirm ends with System.exit(0); the test stops it there.
		System.setSecurityManager(new SecurityManager() {
			// Both checkPermission overrides allow everything, so only checkExit refuses.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				// Turns System.exit(0) into a SecurityException that the test can catch.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The exception may come back wrapped by the looper, so the catch walks the cause
			// chain.
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			TestEnv.idle();
			fail("the confirm should end the process");
		} catch (RuntimeException e) {
			Throwable t = e;
			// Stops at the first SecurityException or at the end of the chain.
			while (!(t instanceof SecurityException) && t.getCause() != null) {
				t = t.getCause();
			}
			assertTrue(String.valueOf(e), t instanceof SecurityException);
		} finally {
			System.setSecurityManager(old);
		}
		assertFalse(SdkManager.getInstance().isLogin());
		// The process kill ran as well, after the logout checked above.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
