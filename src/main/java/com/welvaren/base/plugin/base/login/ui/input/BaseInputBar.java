package com.welvaren.base.plugin.base.login.ui.input;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.base.plugin.base.init.config.ColorConfig;
import com.welvaren.base.plugin.base.init.resource.ConfigFileLoader;

/**
 * An input row of the login pages: label, edit text, clear button and a toggle button, in one
 * horizontal container. The clear button shows while there is text, unless the text-change
 * listener handles the change.
 */
public class BaseInputBar {

	/** Height in dp of a row of the saved-user list. */
	public static int itemHeight = 40;
	public static int strokeColor = Color.parseColor(ColorConfig.sInputBarStrokeColor);

	public interface OnTextChangeListener {
		/** true when the listener handled the change. */
		boolean onTextChange(BaseInputBar bar, CharSequence text);
	}

	public final LinearLayout container;
	public final TextView label;
	public final EditText editText;
	public final ImageView clearButton;
	public final ImageView toggleButton;
	public Drawable iconOpen;
	public Drawable iconClosed;
	/** false while the text was filled in by the SDK (a saved user) rather than typed. */
	public boolean manualInput = true;

	private OnTextChangeListener mListener;

	public BaseInputBar(Context context) {
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setGravity(Gravity.CENTER_VERTICAL);

		label = new TextView(context);
		container.addView(label);

		editText = new EditText(context);
		editText.setSingleLine(true);
		editText.setBackground(null);
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		container.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		clearButton = new ImageView(context);
		clearButton.setImageDrawable(ConfigFileLoader.loadDrawable("login_ic_clear.png"));
		clearButton.setVisibility(View.GONE);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
		container.addView(clearButton);

		toggleButton = new ImageView(context);
		container.addView(toggleButton);

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (mListener != null && mListener.onTextChange(BaseInputBar.this, s)) {
					return;
				}
				clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void setOnTextChangeListener(OnTextChangeListener listener) {
		mListener = listener;
	}
}
