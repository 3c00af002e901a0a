/*
 * Drives the Xnwl login, welcome-back, forgot-password and logout pages under Robolectric by
 * clicking their private views, reached by reflection through field(), against the StubServer from
 * TestEnv, then checks the input, protocol and captcha rules. The game listener appends every
 * callback code to codes and keeps the last params in result, so waitLogin(index) waits for the
 * callback at that index and requires it to be 0. Helpers chain: openLogin calls SdkManager.login
 * and ticks the protocol box, emailPage then opens the email form, and guestLogin logs out and
 * logs in as a guest. Because codes only grows, tests note codes.size() before an action and wait
 * on that index.
 */
package com.welvaren.base.plugin.base.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelio.android.CustomMainActivity;
import com.ssjj.common.fromfn.web.CaptchaManager;
import com.welvaren.base.plugin.base.SdkManager;
import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;
import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.login.ui.action.LoginUiActionCodes;
import com.welvaren.base.plugin.base.login.ui.listener.LoginDialogListener;
import com.welvaren.base.plugin.base.login.user.UserManager;
import com.welvaren.base.plugin.base.login.user.model.LoginUser;
import com.welvaren.base.plugin.base.login.verify.CaptchaVerifier;
import com.welvaren.base.plugin.base.login.verify.EmailVerifier;
import com.welvaren.base.plugin.base.login.view.main.LoginActionHandler;
import com.welvaren.base.plugin.base.login.view.main.WelcomeBackView;
import com.welvaren.base.plugin.base.utils.DimensionUtils;
import com.welvaren.customui.xnwl.forgetpwd.XnwlForgetPwdView;
import com.welvaren.customui.xnwl.login.XnwlLoginView;
import com.welvaren.customui.xnwl.logout.XnwlLogoutView;
import com.welvaren.customui.xnwl.welback.XnwlWelBackView;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.stub.server.LoginRoutes;
import com.welvaren.stub.server.StubServer;
import com.welvaren.testsupport.TestEnv;
import com.welvaren.utils.Ut;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The login jobs (13-21) by clicks on the Xnwl pages against the stand-in server, then their rules. */
@RunWith(RobolectricTestRunner.class)
public class XnwlLoginTest {

	private Activity activity;
	private StubServer server;
	/**
	 * Singleton shared by every test; its page fields (mLoginView, mWelcomeBackView,
	 * mForgetPwdView) are read reflectively, and tests keep clicking the same page objects after
	 * the views are shown again.
	 */
	private final BaseLoginAdapterImpl adapter = BaseLoginAdapterImpl.getInstance();
	private final List<Integer> codes = new ArrayList<>();
	private SsjjHaiWaiParams result;
	/**
	 * Listener passed to every SdkManager.login call; the tests read codes by index, so each
	 * callback, including closes and logouts, shifts the index of later logins.
	 */
	private final SsjjHaiWaiListener game = new SsjjHaiWaiListener() {
		@Override
		public void onCallback(int code, String msg, SsjjHaiWaiParams params) {
			codes.add(code);
			result = params;
		}
	};

	@Before
	public void setUp() {
		activity = TestEnv.startSdk();
		server = TestEnv.server();
		// Clears the user left in the SdkManager singleton by an earlier test.
		SdkManager.getInstance().setUserInfo(null);
	}

	// ---- jobs ----

	@Test
	public void loginPage_protocolGateLinkCloseAndGuest() throws Exception {
		SdkManager.getInstance().login(game);
		XnwlLoginView page = loginPage();
		// With the protocol box still unticked, the guest button only shows the protocol warning
		// toast.
		click(page, "mIvGuestLogin");
		assertEquals("請先閱讀會員規章和隱私協議，並將其選中", ShadowToast.getTextOfLatestToast());
		// Ticking the box is persisted in the sp_file_login_view preferences, not only in the
		// view.
		click(page, "mCbCheckbox");
		assertTrue(Ut.getBooleanParam(activity, "sp_file_login_view", "sp_key_protocol_check", false));
		click(page, "mTvProtocol");
		assertNotNull(shadowOf(activity).getNextStartedActivity());
		// The page URL is held in a static field of WelvarenWebViewActivity, so it is read with a
		// null owner.
		assertTrue(((String) field(WelvarenWebViewActivity.class, null, "url")).contains("/page/agreement"));
		click(page, "mIvClose");
		// Closing the page delivers code 1 as the first callback and dismisses the dialog.
		assertEquals(Integer.valueOf(1), codes.get(0));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The adapter shows the same XnwlLoginView again, so the earlier page reference still
		// works; the login lands at index 1 because the close took index 0.
		adapter.showLoginView();
		click(page, "mIvGuestLogin");
		waitLogin(1);
		assertTrue(result.get("userName").startsWith("guest_"));
		assertEquals(result.get("uid"), SdkManager.getInstance().getUserInfo().uid);
	}

	@Test
	public void memberLogin_savedUserListPicksAndDeletes() {
		// The account is created directly on the server, so the UI only performs the login.
		String name = member("secret1");
		XnwlLoginView page = emailPage();
		type(page, name, "secret1");
		click(page, "mIvConfirm");
		waitLogin(0);
		assertEquals(name, SdkManager.getInstance().getUserInfo().userName);

		adapter.logout();
		emailPage();
		// The toggle on the user input bar opens the list of saved users.
		click(page.inputBarUser, "toggleButton");
		ListView list = (ListView) field(page, "mLvUser");
		View row = list.getAdapter().getView(0, null, list);
		// Picking a saved row fills the password box with the mask "********", not the real
		// password, yet confirm still logs in.
		row.performClick();
		assertEquals("********", page.inputBarPsw.editText.getText().toString());
		click(page, "mIvConfirm");
		// Index 2, since two callbacks were recorded before this second login.
		waitLogin(2);
		assertEquals(name, result.get("userName"));

		// Child 1 of the row is its delete control; the positive button of the confirm dialog does
		// the delete.
		View del = ((ViewGroup) row).getChildAt(1);
		del.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the delete finish, after which the name is gone from the saved list and from the
		// last-user slot.
		TestEnv.idle();
		assertNull(UserManager.findUserByName(adapter.getUserManager().getUserList(), name));
		assertNull(adapter.getUserManager().getUser(UserManager.LAST_USER_KEY));
	}

	@Test
	public void registerAndBindRegister() {
		XnwlLoginView page = emailPage();
		// Switches the email form to registration; confirm then creates a member account on the
		// server.
		click(page, "mIvSwitch");
		String name = newName();
		type(page, name, "secret1");
		click(page, "mIvConfirm");
		waitLogin(0);
		assertEquals("member", server.accounts.get(name).type);

		String guestUid = guestLogin();
		int n = codes.size();
		// The bind-register view reuses the login page's input bars and confirm button.
		adapter.showBindRegAccountView();
		String bound = newName();
		type(page, bound, "secret2");
		click(page, "mIvConfirm");
		waitLogin(n);
		// Binding keeps the guest's uid and turns the account into a member.
		assertEquals(guestUid, server.accounts.get(bound).uid);
		assertEquals("member", server.accounts.get(bound).type);
	}

	@Test
	public void thirdPartyLoginsThroughSignInStandIn() throws Exception {
		openLogin();
		click(loginPage(), "mIvFbLogin");
		waitLogin(0);
		// The user name is the sign-in type, an underscore and the token the sign-in returns.
		assertEquals("facebook_facebook-standin-token", result.get("userName"));
		adapter.showLoginView();
		click(loginPage(), "mIvGoogleLogin");
		waitLogin(1);
		assertEquals("google_google-standin-token", result.get("userName"));
		assertEquals("google", server.accounts.get(result.get("userName")).type);

		adapter.showLoginView();
		click(loginPage(), "mIvAppleLogin");
		Matcher m = Pattern.compile("welvaren://callback_([^\"]+)").matcher(get((String) field(WelvarenWebViewActivity.class, null, "url")));
		assertTrue(m.find());
		SsjjHaiWaiParams page = new SsjjHaiWaiParams();
		page.add("hw_param_webview_callback", new String(java.util.Base64.getDecoder().decode(m.group(1)), StandardCharsets.UTF_8));
		((SsjjHaiWaiListener) field(WelvarenWebViewActivity.class, null, "listener")).onCallback(102, "callback", page);
		waitLogin(2);
		assertEquals("apple_apple-web-token", result.get("userName"));
	}

	@Test
	public void welcomeBack_autoLoginPagesBindSwitchContinue() {
		// A guest account with no binding, logged in once so the next login call opens the
		// welcome-back page.
		String guestUid = guestLogin();
		int n = codes.size();
		SdkManager.getInstance().login(game);
		// Showing welcome-back logs in automatically and delivers code 0.
		waitLogin(n);
		Object welBack = welBackPage();
		assertTrue(attached(welBack, "mIvSwitch") && attached(welBack, "mBindWayLayout"));

		// Removed so the Facebook bind creates a fresh account rather than meeting an existing
		// one.
		server.accounts.remove("facebook_facebook-standin-token");
		bindButton(welBack, "facebook").performClick();
		waitLogin(n + 1);
		assertEquals("facebook", server.accounts.get("facebook_facebook-standin-token").type);
		// The bound account keeps the guest's uid.
		assertEquals(guestUid, result.get("uid"));

		SdkManager.getInstance().login(game);
		waitLogin(n + 2);
		// Once bound, the bind choices are no longer shown but the switch button still is.
		assertTrue(attached(welBack, "mIvSwitch") && !attached(welBack, "mBindWayLayout"));
		click(welBack, "mIvSwitch");
		assertNotNull(loginPage().parentLayout.getParent());
		SdkManager.getInstance().login(game);
		waitLogin(n + 3);
		// Continue closes the dialog and adds exactly one more callback, n + 4 in all.
		click(welBack, "mIvConfirm");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(n + 4, codes.size());

		guestLogin();
		// A guest whose server account has an email gets the bind layout without the switch
		// button.
		server.findByUid(SdkManager.getInstance().getUserInfo().uid).email = "a@b.c";
		n = codes.size();
		SdkManager.getInstance().login(game);
		waitLogin(n);
		assertTrue(attached(welBack, "mBindWayLayout") && !attached(welBack, "mIvSwitch"));
	}

	@Test
	public void forgetPassword_sendResendBackAndError() {
		String name = member("secret1");
		server.accounts.get(name).email = "me@mail.test";
		// The forgot-password view takes its account from this static, not from a text field.
		BaseLoginAdapterImpl.sCurrentUserName = name;
		adapter.showForgetPwdView();
		Object page = field(adapter, "mForgetPwdView");
		click(page, "mIvSend");
		// The resend button is attached only after the server answers the first send.
		TestEnv.waitFor(() -> attached(page, "mIvSendRepeat"));
		click(page, "mIvLoginMail");
		// The mail button starts an intent whose selector carries the email-app category.
		assertTrue(shadowOf(activity).getNextStartedActivity().getSelector().hasCategory(Intent.CATEGORY_APP_EMAIL));
		click(page, "mIvSendRepeat");
		adapter.showForgetPwdView();
		// Showing the view again resets it, hiding resend until a new answer arrives.
		assertFalse(attached(page, "mIvSendRepeat"));
		TestEnv.waitFor(() -> attached(page, "mIvSendRepeat"));
		click(page, "mIvBack");
		assertNotNull(loginPage().parentLayout.getParent());

		// A fresh member with no email set; the send fails with the server's "1007" message and
		// resend stays hidden.
		BaseLoginAdapterImpl.sCurrentUserName = member("secret1");
		adapter.showForgetPwdView();
		click(page, "mIvSend");
		TestEnv.waitFor(() -> "1007".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(attached(page, "mIvSendRepeat"));
	}

	@Test
	public void verifyMailForEachType() {
		String name = member("secret1");
		server.accounts.get(name).email = "me@mail.test";
		for (EmailVerifier.EmailVerifyType t : new EmailVerifier.EmailVerifyType[]{EmailVerifier.EmailVerifyType.REGISTER_EMAIL,
				EmailVerifier.EmailVerifyType.FIND_PASSWORD, EmailVerifier.EmailVerifyType.BIND_EMAIL, EmailVerifier.EmailVerifyType.CANCEL_USER}) {
			// Each type is sent with empty captcha fields; the type name labels any failure.
			assertEquals(t.name(), "sent", sendMail(name, "", "", "", "", t));
		}
	}

	@Test
	public void captchaAfterWrongPassword_graphicPagePasses() throws Exception {
		String name = member("secret1");
		XnwlLoginView page = emailPage();
		type(page, name, "wrongpw1");
		click(page, "mIvConfirm");
		// One wrong password first, so the next attempt with the right password shows the graphic
		// captcha.
		TestEnv.waitFor(() -> "帳號或密碼錯誤".equals(ShadowToast.getTextOfLatestToast()));
		type(page, name, "secret1");
		click(page, "mIvConfirm");
		WebView web = captchaWebView();
		String html = get(shadowOf(web).getLastLoadedUrl());
		// The test fetches the captcha page itself and takes the argument its script passes to
		// onVerifySucc, unescaping &quot; to quotes.
		Matcher m = Pattern.compile("onVerifySucc\\('1', '(.*?)'").matcher(html);
		assertTrue(m.find());
		((CaptchaManager.JsBridge) shadowOf(web).getJavascriptInterface("fnCaptcha"))
				.onVerifySucc("1", m.group(1).replace("&quot;", "\""), "sig", "gt");
		waitLogin(0);
		assertEquals(name, result.get("userName"));
	}

	@Test
	public void logoutDialog() {
		guestLogin();
		adapter.showLogoutView();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(SdkManager.getInstance().getUserInfo().userName, ((TextView) field(dialog, "mTvName")).getText().toString());
		((View) field(dialog, "btnClose")).performClick();
		assertFalse(dialog.isShowing());
		adapter.showLogoutView();
		((View) field(ShadowDialog.getLatestDialog(), "btnLogout")).performClick();
		// The logout button delivers code 2 as the latest callback and leaves the SDK logged out.
		assertEquals(Integer.valueOf(2), codes.get(codes.size() - 1));
		assertFalse(SdkManager.getInstance().isLogin());
	}

	// ---- rules ----

	@Test
	public void confirmChecksStopBeforeAnyRequest() {
		XnwlLoginView page = emailPage();
		int before = count("/user/login");
		// Blank name, blank password, and passwords of 5 and 33 characters; each row holds the
		// expected toast.
		String[][] cases = {{"", "secret1", "請輸入用戶名或郵箱"}, {"someone", "", "請輸入密碼"},
				{"someone", "12345", "請輸入6-32位密碼"}, {"someone", "123456789012345678901234567890123", "請輸入6-32位密碼"}};
		for (String[] c : cases) {
			// The keyboard's Done key checks as the confirm button does.
			type(page, c[0], c[1]);
			page.inputBarPsw.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
			TestEnv.idle();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			// Cleared so the confirm-button check cannot pass on the toast from the Done key.
			ShadowToast.reset();
			type(page, c[0], c[1]);
			click(page, "mIvConfirm");
			TestEnv.idle();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// None of the cases reached /user/login.
		assertEquals(before, count("/user/login"));
	}

	@Test
	public void pagesBuiltInLandscapeAfterPortraitTakeTheLandscapeWidths() {
		// Pages are first built in portrait, so the landscape build below must not reuse portrait
		// widths.
		new XnwlLoginView(activity);
		new XnwlWelBackView(activity);
		new XnwlForgetPwdView(activity);
		new XnwlLogoutView(activity).createView(activity, "");
		// Later activities are created with the landscape qualifier.
		RuntimeEnvironment.setQualifiers("+land");
		Activity land = Robolectric.buildActivity(CustomMainActivity.class).setup().get();
		XnwlLoginView login = new XnwlLoginView(land);
		login.initView(land);
		login.showMainLoginView();
		XnwlWelBackView welBack = new XnwlWelBackView(land);
		welBack.initView(land);
		welBack.showNormalWelBackView();
		XnwlForgetPwdView forget = new XnwlForgetPwdView(land);
		forget.initView(land);
		View logout = new XnwlLogoutView(land).createView(land, "");
		for (View page : new View[]{login.parentLayout, welBack.parentLayout, forget.parentLayout, logout}) {
			// Each page root in landscape is 396dp wide.
			assertEquals(DimensionUtils.dpToPx(land, 396), page.getLayoutParams().width);
		}
	}

	@Test
	public void protocolBoxGatesEveryLoginWayAndIsSaved() {
		XnwlLoginView page = openLogin();
		// openLogin ticked the box, so this click unticks it.
		click(page, "mCbCheckbox");
		// Read with a default of true, so false proves the unticked state was stored.
		assertFalse(Ut.getBooleanParam(activity, "sp_file_login_view", "sp_key_protocol_check", true));
		int before = count("/user/guest_login");
		click(page, "mIvGuestLogin");
		click(page, "mIvOfficialLogin");
		assertEquals("請先閱讀會員規章和隱私協議，並將其選中", ShadowToast.getTextOfLatestToast());
		TestEnv.idle();
		assertEquals(before, count("/user/guest_login"));
		// The email form was never attached, so the official login was blocked as well.
		assertNull(page.inputBarUser.container.getParent());
	}

	@Test
	public void captchaCheckSkipsOnNoOnServerErrorAndOnNetworkFailure() {
		// The configured URL, a route the server lacks, and a port that refuses connections; every
		// one must skip the captcha with type "3".
		String[] urls = {NetUrls.sIsShowGraphicsUrl, server.url() + "/api/captcha/missing", "http://localhost:1/captcha/is_show"};
		for (String url : urls) {
			NetUrls.sIsShowGraphicsUrl = url;
			final String[] skipped = {null};
			CaptchaVerifier.getInstance().verifyLogin(activity, newName(), new Verify() {
				@Override
				public void onSkip(String verifyType) {
					skipped[0] = verifyType;
				}
			});
			TestEnv.waitFor(() -> "3".equals(skipped[0]));
		}
	}

	@Test
	public void captchaFallsBackToTextDialogWhenThePageFailsToLoad() {
		String name = member("secret1");
		// One wrong password so the server asks for a captcha for this name.
		loginFails(name);
		final String[] got = new String[3];
		CaptchaVerifier.getInstance().verifyLogin(activity, name, new Verify() {
			@Override
			public void onVerifySuccess(String verifyType, String verifyCode, String verifyId, String jsonArgs, String signature, String gtResult) {
				got[0] = verifyType;
				got[1] = verifyCode;
				got[2] = verifyId;
			}
		});
		WebView web = captchaWebView();
		// Reporting a main-frame load error makes the captcha page fall back to the text captcha
		// dialog.
		shadowOf(web).getWebViewClient().onReceivedError(web, mainFrame(), null);
		TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.welvaren.base.plugin.base.login.verify.CaptchaInputDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog input = ShadowDialog.getLatestDialog();
		String id = (String) field(input, "mCaptchaId");
		// LoginRoutes keeps each text captcha's answer under its id.
		String code = LoginRoutes.textCaptchas.get(id);
		((EditText) field(input, "mEtCode")).setText(code);
		// The second button found in the dialog submits the code; the result is type "0" with the
		// typed code and captcha id.
		views(input.getWindow().getDecorView(), Button.class).get(1).performClick();
		assertEquals("0", got[0]);
		assertEquals(code, got[1]);
		assertEquals(id, got[2]);
	}

	@Test
	public void captchaPageAsksInTheCaptchasLanguageCode() {
		String name = member("secret1");
		loginFails(name);
		Locale device = Locale.getDefault();
		try {
			// Device locale, then the lang value the captcha URL must carry: zh-TW gives ZH-TW,
			// ja-JP gives JA.
			for (String[] c : new String[][]{{"zh", "TW", "ZH-TW"}, {"ja", "JP", "JA"}}) {
				Locale.setDefault(new Locale(c[0], c[1]));
				CaptchaVerifier.getInstance().verifyLogin(activity, name, new Verify() { });
				TestEnv.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
				WebView web = captchaWebView();
				assertEquals(c[2], Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("lang"));
				ShadowDialog.getLatestDialog().dismiss();
			}
		} finally {
			// The default locale is JVM-wide, so it is restored even when an assertion fails.
			Locale.setDefault(device);
		}
	}

	@Test
	public void emailVerifierCaptchaFieldsByRcVCodeAndEmptyAccount() throws Exception {
		String name = member("secret1");
		// Two ids with the same answer, so each text-captcha send uses its own entry.
		LoginRoutes.textCaptchas.put("t1", "4321");
		LoginRoutes.textCaptchas.put("t2", "4321");
		EmailVerifier.EmailVerifyType reg = EmailVerifier.EmailVerifyType.REGISTER_EMAIL;
		// rc "0" is the text captcha: the right code sends, a wrong one gets the server's "1004".
		assertEquals("sent", sendMail(name, "t1", "", "4321", "0", reg));
		assertEquals("1004", sendMail(name, "t2", "", "9999", "0", reg));
		Matcher m = Pattern.compile("onVerifySucc\\('1', '(.*?)'").matcher(get(NetUrls.sShowCaptchaUrl));
		assertTrue(m.find());
		// rc "1" sends the graphic result taken from the captcha page's script.
		assertEquals("sent", sendMail(name, "x", m.group(1).replace("&quot;", "\""), "", "1", reg));
		// With rc "3" the server sends even though every captcha field is bad.
		assertEquals("sent", sendMail(name, "bad", "bad", "bad", "3", reg));

		final String[] failed = {null};
		// An empty account fails at once: sendVerifyCode returns false and reports onFailure.
		assertFalse(EmailVerifier.sendVerifyCode("", "", "", "", "", reg, new EmailVerifier.EmailVerifyListener() {
			public void onSuccess(String msg) { }
			public void onFailure(String msg) { failed[0] = msg; }
		}));
		assertNotNull(failed[0]);
		// A null type and null listener also return false.
		assertFalse(EmailVerifier.sendVerifyCode(name, "", "", "", "", null, null));
	}

	@Test
	public void switchUserToSameUserClosesOtherUserLogsInAndDeletingLastUserClearsIt() {
		guestLogin();
		String first = result.get("userName");
		String other = member("secret1");
		int n = codes.size();
		adapter.showLoginView();
		// Switches from the guest to the member through the official email form.
		click(loginPage(), "mIvOfficialLogin");
		type(loginPage(), other, "secret1");
		click(loginPage(), "mIvConfirm");
		waitLogin(n);
		final boolean[] cancelled = {false};
		SsjjHaiWaiParams p = new SsjjHaiWaiParams();
		p.add("userName", other);
		p.addObj("listener", new LoginDialogListener() {
			public void onLogin(SsjjHaiWaiParams params) { }
			public void onCancel() { cancelled[0] = true; }
		});
		adapter.showLoginView();
		// A handler for welcome-back actions with no page behind it.
		LoginActionHandler handler = new LoginActionHandler(activity, null);
		// Switching to the user already logged in cancels through the listener and closes the
		// dialog.
		handler.onClick(LoginUiActionCodes.moduleWelBack(), LoginUiActionCodes.actionSwitchUser(), false, p);
		assertTrue(cancelled[0]);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		p.add("userName", first);
		// Switching to the other saved user logs that user in.
		handler.onClick(LoginUiActionCodes.moduleWelBack(), LoginUiActionCodes.actionSwitchUser(), false, p);
		TestEnv.waitFor(() -> first.equals(SdkManager.getInstance().getUserInfo().userName));

		LoginUser last = adapter.getUserManager().getUser(UserManager.LAST_USER_KEY);
		SsjjHaiWaiParams d = new SsjjHaiWaiParams();
		d.addObj("deleteUser", last);
		// Deleting the last user clears the last-user slot and leaves one of the two saved users.
		handler.onClick(LoginUiActionCodes.moduleWelBack(), LoginUiActionCodes.actionDeleteUser(), false, d);
		assertNull(adapter.getUserManager().getUser(UserManager.LAST_USER_KEY));
		assertEquals(1, adapter.getAllUserList().size());
	}

	// ---- helpers ----

	private abstract static class Verify implements CaptchaVerifier.VerifyListener {
		public void onVerifySuccess(String a, String b, String c, String d, String e, String f) { }
		public void onVerifyFailed(String a, String b, String c) { }
		public void onCancel(String a) { }
		public void onSkip(String a) { }
		public void onFallback(String a) { }
	}

	private String newName() {
		// "u" and the first 8 characters of a random UUID, 9 characters in all, so repeated runs
		// never reuse an account.
		return "u" + UUID.randomUUID().toString().substring(0, 8);
	}

	/**
	 * Creates a member directly on the server and returns its user name.
	 */
	private String member(String password) {
		return server.newAccount(newName(), password, "member").userName;
	}

	/**
	 * Waits for the wrong-password toast so the failed attempt has reached the server before the
	 * caller goes on.
	 */
	private void loginFails(String name) {
		XnwlLoginView page = emailPage();
		type(page, name, "wrongpw1");
		click(page, "mIvConfirm");
		TestEnv.waitFor(() -> "帳號或密碼錯誤".equals(ShadowToast.getTextOfLatestToast()));
	}

	private String guestLogin() {
		// Logging out first makes the guest login start from the login page.
		SdkManager.getInstance().logout();
		openLogin();
		int n = codes.size();
		click(loginPage(), "mIvGuestLogin");
		waitLogin(n);
		return result.get("uid");
	}

	private XnwlLoginView emailPage() {
		XnwlLoginView page = openLogin();
		click(page, "mIvOfficialLogin");
		return page;
	}

	/** The login page with the protocol box ticked. */
	private XnwlLoginView openLogin() {
		SdkManager.getInstance().login(game);
		XnwlLoginView page = loginPage();
		// A click toggles the box, so it is clicked only when unticked.
		if (!((CheckBox) field(page, "mCbCheckbox")).isChecked()) {
			click(page, "mCbCheckbox");
		}
		return page;
	}

	private XnwlLoginView loginPage() {
		return (XnwlLoginView) field(adapter, "mLoginView");
	}

	private Object welBackPage() {
		return ((WelcomeBackView) field(adapter, "mWelcomeBackView")).getView();
	}

	private View bindButton(Object welBack, String tag) {
		return ((ViewGroup) field(welBack, "mLayoutLoginWay")).findViewWithTag(tag);
	}

	private void type(XnwlLoginView page, String name, String password) {
		page.inputBarUser.editText.setText(name);
		page.inputBarPsw.editText.setText(password);
	}

	private void waitLogin(int index) {
		// Waits until the callback at index exists, then requires it to be 0.
		TestEnv.waitFor(() -> codes.size() > index);
		assertEquals(Integer.valueOf(0), codes.get(index));
	}

	private int count(String suffix) {
		int n = 0;
		// Counts recorded request paths ending with the suffix, so the host part is ignored.
		for (String path : server.requests) {
			n += path.endsWith(suffix) ? 1 : 0;
		}
		return n;
	}

	private String sendMail(String name, String id, String data, String code, String rc, EmailVerifier.EmailVerifyType t) {
		final String[] out = {null};
		// Either listener method stores the message, and the test waits until one fires.
		EmailVerifier.sendVerifyCode(name, id, data, code, rc, t, new EmailVerifier.EmailVerifyListener() {
			public void onSuccess(String msg) { out[0] = msg; }
			public void onFailure(String msg) { out[0] = msg; }
		});
		TestEnv.waitFor(() -> out[0] != null);
		return out[0];
	}

	private WebView captchaWebView() {
		// Waits until the latest dialog holds a WebView, then returns the first one found.
		TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& !views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class).isEmpty());
		return (WebView) views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class).get(0);
	}

	private static WebResourceRequest mainFrame() {
		// A main-frame GET for the captcha URL, so the WebViewClient treats the error as the page
		// failing to load.
		return new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(NetUrls.sShowCaptchaUrl); }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return false; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
		};
	}

	private static String get(String url) throws Exception {
		// Reads the whole body with one blocking GET and decodes it as UTF-8.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static boolean attached(Object page, String name) {
		// A view counts as shown when it has a parent.
		return ((View) field(page, name)).getParent() != null;
	}

	/**
	 * Depth-first, parents before children, returning every view of the given type.
	 */
	private static List<View> views(View root, Class<?> type) {
		List<View> out = new ArrayList<>();
		if (type.isInstance(root)) {
			out.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return out;
	}

	private static void click(Object owner, String name) {
		((View) field(owner, name)).performClick();
	}

	private static Object field(Object owner, String name) {
		return field(owner.getClass(), owner, name);
	}

	/**
	 * Walks up the superclasses until one declares the field; owner is null for static fields.
	 */
	private static Object field(Class<?> c, Object owner, String name) {
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// the superclass may hold it
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		// No class in the chain declares the name.
		throw new AssertionError("no field " + name);
	}
}
