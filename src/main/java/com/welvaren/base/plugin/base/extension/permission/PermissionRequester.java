/*
 * Works out which platform permissions behind the given groups are not yet granted, and asks the
 * system only for those. It keeps the listener, the reason and the application context in static
 * fields until onRequestPermissionsResult brings the answer. When nothing is missing, the listener
 * is called at once and no request is made. This includes a null group array and groups that map
 * to no permission. A second request made before the answer arrives replaces the stored listener
 * and reason.
 */
package com.welvaren.base.plugin.base.extension.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.common.permission.PermissionGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for a set of permission groups. The listener gets ret 0 when all are granted and ret 1
 * (msg = reason, also shown as a toast) when one is denied. The host activity hands the system's answer to
 * onRequestPermissionsResult.
 */
public class PermissionRequester {
	static final int REQUEST_CODE = 6201;

	private static Context sContext;
	private static SsjjHaiWaiListener sPendingListener;
	private static String sPendingReason = "";

	public static void requestPermissions(Activity activity, String reason, PermissionGroup[] groups, SsjjHaiWaiListener listener) {
		List<String> missing = new ArrayList<>();
		if (groups != null) {
			for (PermissionGroup group : groups) {
				for (String permission : permissionsOf(group)) {
					if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
						missing.add(permission);
					}
				}
			}
		}
		if (missing.isEmpty()) {
			listener.onCallback(0, "granted", new SsjjHaiWaiParams());
			return;
		}
		// The application context is kept, not the activity, and it is used later for the denial
		// toast.
		sContext = activity.getApplicationContext();
		sPendingListener = listener;
		sPendingReason = reason == null ? "" : reason;
		activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
	}

	/** Called by the host activity with the system's answer; other request codes are ignored. */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CODE || sPendingListener == null) {
			return;
		}
		SsjjHaiWaiListener listener = sPendingListener;
		// The listener is cleared before the callback, so a repeated delivery of the same result
		// finds no listener and returns early.
		sPendingListener = null;
		// An empty or null result array counts as denied, so such an answer reports ret 1 with the
		// reason.
		boolean granted = grantResults != null && grantResults.length > 0;
		if (grantResults != null) {
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					granted = false;
				}
			}
		}
		if (granted) {
			listener.onCallback(0, "granted", new SsjjHaiWaiParams());
		} else {
			if (!Ut.isStringEmpty(sPendingReason)) {
				Ut.toastMsg(sContext, sPendingReason);
			}
			listener.onCallback(1, sPendingReason, new SsjjHaiWaiParams());
		}
	}

	/**
	 * Only IMAGE maps to permissions: READ_MEDIA_IMAGES from API 33 on, and before that the read
	 * and write external-storage pair. Any other group yields an empty array, so it never adds to
	 * the missing list.
	 */
	private static String[] permissionsOf(PermissionGroup group) {
		if (group == PermissionGroup.IMAGE) {
			if (Build.VERSION.SDK_INT >= 33) {
				return new String[] { Manifest.permission.READ_MEDIA_IMAGES };
			}
			return new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
		}
		return new String[0];
	}
}
