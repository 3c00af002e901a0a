// Stand-in for the platform's web captcha (com.ssjj.common.fromfn.web.CaptchaManager): a dialog
// (from the customer dialog when one is set) with a WebView that loads param.url, without reloads.
// A page that fails to load gives onLoadErr; closing the dialog gives onVerifyCancel; the page
// reports its result through the JavaScript interface "fnCaptcha" (JsBridge): onVerifySucc (closes
// the dialog) or onVerifyFail.
package com.ssjj.common.fromfn.web;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ssjj.common.fromfn.web.captcha.CaptchaParam;
import com.ssjj.common.fromfn.web.captcha.CaptchaResultListener;

public class CaptchaManager {

	/** Gives the captcha window its look: a dialog that holds content. */
	public interface CustomerDialog {
		Dialog createDialog(Context context, View content);
	}

	private static final CaptchaManager INSTANCE = new CaptchaManager();
	private CustomerDialog customerDialog;

	public static CaptchaManager getInstance() {
		return INSTANCE;
	}

	public void setCustomerDialog(CustomerDialog dialog) {
		customerDialog = dialog;
	}

	public void showCaptcha(Context context, final CaptchaParam param, final CaptchaResultListener listener) {
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		final Dialog dialog;
		if (customerDialog != null) {
			dialog = customerDialog.createDialog(context, webView);
		} else {
			dialog = new Dialog(context);
			dialog.setContentView(webView);
		}
		dialog.setCancelable(param.showCloseBtn);
		final JsBridge bridge = new JsBridge(dialog, listener);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				bridge.cancel();
			}
		});
		webView.addJavascriptInterface(bridge, "fnCaptcha");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				if (request.isForMainFrame()) {
					bridge.loadError();
				}
			}

			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
				if (request.isForMainFrame()) {
					bridge.loadError();
				}
			}
		});
		webView.loadUrl(param.url);
		dialog.show();
	}

	/** What the captcha page calls: fnCaptcha.onVerifySucc(...) / fnCaptcha.onVerifyFail(...). */
	public static class JsBridge {
		private final Dialog dialog;
		private final CaptchaResultListener listener;
		private final Handler handler = new Handler(Looper.getMainLooper());
		private boolean finished;

		JsBridge(Dialog dialog, CaptchaResultListener listener) {
			this.dialog = dialog;
			this.listener = listener;
		}

		@JavascriptInterface
		public void onVerifySucc(final String verifyTimes, final String msg, final String signature, final String gtResult) {
			post(true, new Runnable() {
				@Override
				public void run() {
					listener.onVerifySucc(0, verifyTimes, msg, signature, gtResult);
				}
			});
		}

		@JavascriptInterface
		public void onVerifyFail(final int code, final String verifyTimes, final String msg) {
			post(false, new Runnable() {
				@Override
				public void run() {
					listener.onVerifyFail(code, verifyTimes, msg);
				}
			});
		}

		void loadError() {
			post(true, new Runnable() {
				@Override
				public void run() {
					listener.onLoadErr();
				}
			});
		}

		/** A success or a load error is the page's last result and closes the dialog. */
		private void post(final boolean last, final Runnable result) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (finished) {
						return;
					}
					if (last) {
						finished = true;
						dialog.dismiss();
					}
					result.run();
				}
			});
		}

		void cancel() {
			if (!finished) {
				finished = true;
				listener.onVerifyCancel();
			}
		}
	}
}
