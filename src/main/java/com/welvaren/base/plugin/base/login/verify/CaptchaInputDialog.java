/*
 * A dialog that fetches a captcha picture over HTTP, shows it, and reports the typed code with
 * that picture's id. The caller sets the listener and then calls loadCaptcha(false); the dialog
 * shows itself only after the first good picture, and each tap on the picture loads another.
 * Confirm and cancel both dismiss before calling the listener. Each load failure goes to
 * onRefresh, and the dialog does not show.
 */
package com.welvaren.base.plugin.base.login.verify;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.NetUrls;
import com.welvaren.base.plugin.base.init.resource.LocaleStrings;
import com.welvaren.base.plugin.base.utils.DimensionUtils;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.error.HttpError;
import com.welvaren.utils.http.core.model.HttpRequest;
import com.welvaren.utils.http.core.model.HttpResponse;
import com.welvaren.utils.result.ResponseParser;

import org.json.JSONObject;

/**
 * The text captcha: the server's picture of a code ({"id", "image": Base64 PNG}), an input field,
 * refresh, confirm and cancel. It shows once the first picture has loaded.
 */
public class CaptchaInputDialog extends Dialog {

	public interface InputListener {
		void onInput(String code, String id);

		/** The picture did not load; refresh tells whether it was a refresh. */
		void onRefresh(boolean refresh);

		void onCancel();
	}

	private final ImageView mIvCaptcha;
	private final EditText mEtCode;
	/**
	 * Must be set before loadCaptcha or any click, since every path calls it without a null check.
	 */
	private InputListener mListener;
	/**
	 * Id of the picture on screen; it changes only when a new picture decodes, so confirm sends
	 * the id that matches the visible image.
	 */
	private String mCaptchaId = "";

	public CaptchaInputDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back and outside taps do not close the dialog; within this class only the two buttons
		// dismiss it.
		setCancelable(false);
		int pad = DimensionUtils.dpToPx(context, 16);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);

		mIvCaptcha = new ImageView(context);
		mIvCaptcha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the picture is a refresh, so a failure here reports onRefresh(true).
				loadCaptcha(true);
			}
		});
		layout.addView(mIvCaptcha, new LinearLayout.LayoutParams(DimensionUtils.dpToPx(context, 160), DimensionUtils.dpToPx(context, 60)));

		mEtCode = new EditText(context);
		mEtCode.setHint(LocaleStrings.translate("請輸入驗證碼"));
		mEtCode.setSingleLine(true);
		layout.addView(mEtCode);

		LinearLayout buttons = new LinearLayout(context);
		Button cancel = new Button(context);
		cancel.setText(LocaleStrings.translate("取消"));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				mListener.onCancel();
			}
		});
		buttons.addView(cancel);
		Button confirm = new Button(context);
		confirm.setText(LocaleStrings.translate("確定"));
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace is trimmed; an empty code leaves the dialog open with a prompt.
				String code = mEtCode.getText().toString().trim();
				if (Ut.isStringEmpty(code)) {
					Ut.toastMsg(getContext(), LocaleStrings.translate("請輸入驗證碼"));
					return;
				}
				dismiss();
				mListener.onInput(code, mCaptchaId);
			}
		});
		buttons.addView(confirm);
		layout.addView(buttons);
		setContentView(layout);
	}

	public void setInputListener(InputListener listener) {
		mListener = listener;
	}

	/** Loads a new picture; a failure is reported through onRefresh(refresh). */
	public void loadCaptcha(final boolean refresh) {
		HttpRequest request = new HttpRequest.Builder().setMethod(HttpRequest.HttpMethod.GET).setUrl(NetUrls.sTextCaptchaUrl).build();
		// The common params are added after build, onto the built GET request.
		AppInfo.getInstance().fillCommonParams(request, "");
		HttpHelper.getInstance().send(request, new HttpCallback() {
			@Override
			public void onSuccess(HttpResponse response) {
				ResponseParser.parseJson(response.getBody(), new ResponseParser.ParseCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject data) {
						// A missing image field gives an empty array, for which decodeByteArray
						// returns null, so that case ends in onRefresh.
						byte[] png = Base64.decode(data.optString("image"), Base64.DEFAULT);
						Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
						// Both a decodable picture and a non-empty id are needed; otherwise the
						// old picture and id stay as they were.
						if (bitmap == null || Ut.isStringEmpty(data.optString("id"))) {
							mListener.onRefresh(refresh);
							return;
						}
						mCaptchaId = data.optString("id");
						mIvCaptcha.setImageBitmap(bitmap);
						// Clears the field so a code typed for the old picture is not sent with
						// the new id.
						mEtCode.setText("");
						// Shows the dialog only on the first good load; later refreshes update the
						// open dialog in place.
						if (!isShowing()) {
							show();
						}
					}

					@Override
					public void onFailed(String errorCode, JSONObject data) {
						mListener.onRefresh(refresh);
					}

					@Override
					public void onException(Exception e) {
						mListener.onRefresh(refresh);
					}
				});
			}

			@Override
			public void onFailure(HttpError error) {
				mListener.onRefresh(refresh);
			}
		});
	}
}
