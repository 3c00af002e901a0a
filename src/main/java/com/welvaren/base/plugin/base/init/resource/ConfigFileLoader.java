package com.welvaren.base.plugin.base.init.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import com.welvaren.utils.Ut;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Loads the SDK's images and its UI config file from the app's assets. Until init gives it a
 * context, loadDrawable returns null.
 */
public class ConfigFileLoader {
	private static final String UI_CONFIG_FILE = "welvaren_ui_config.json";

	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	/**
	 * An image from the assets: a NinePatchDrawable when the file carries a nine-patch chunk, else
	 * a BitmapDrawable; null when it is missing or does not decode.
	 */
	public static Drawable loadDrawable(String name) {
		if (sContext == null || Ut.isStringEmpty(name)) {
			return null;
		}
		InputStream in = null;
		try {
			in = sContext.getAssets().open(name);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				return null;
			}
			byte[] chunk = bitmap.getNinePatchChunk();
			if (name.endsWith(".9.png") && chunk != null && NinePatch.isNinePatchChunk(chunk)) {
				return new NinePatchDrawable(sContext.getResources(), bitmap, chunk, new Rect(), name);
			}
			return new BitmapDrawable(sContext.getResources(), bitmap);
		} catch (IOException e) {
			Ut.logBaseE("ConfigFileLoader", "no image " + name);
			return null;
		} finally {
			close(in);
		}
	}

	/** pressed while pressed, normal otherwise. */
	public static Drawable createPressedDrawable(Drawable normal, Drawable pressed) {
		StateListDrawable drawable = new StateListDrawable();
		if (pressed != null) {
			drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		}
		if (normal != null) {
			drawable.addState(new int[] {}, normal);
		}
		return drawable;
	}

	/** The JSON UI config file in the assets, or null when there is none. */
	public static JSONObject loadUiConfig(Context context) {
		if (context == null) {
			return null;
		}
		InputStream in = null;
		try {
			in = context.getAssets().open(UI_CONFIG_FILE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return new JSONObject(out.toString("UTF-8"));
		} catch (FileNotFoundException e) {
			return null;
		} catch (Exception e) {
			Ut.logBaseException(e);
			return null;
		} finally {
			close(in);
		}
	}

	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
