/*
 * Splits a URL's query into a Bundle of decoded strings.
 */
package com.welvaren.plugin.assistant.sdk.util;

import android.net.Uri;
import android.os.Bundle;

public class UrlParams {
	/** The query of url (after '?', without '#...') as a Bundle of decoded strings. */
	public static Bundle parse(String url) {
		Bundle bundle = new Bundle();
		int start = url.indexOf('?');
		if (start < 0) {
			return bundle;
		}
		String query = url.substring(start + 1);
		int hash = query.indexOf('#');
		if (hash >= 0) {
			query = query.substring(0, hash);
		}
		// Empty pairs are skipped, a pair without '=' maps to "", and a repeated key keeps its
		// last value: "?a=1&&b&a=2" gives a="2" and b="".
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			bundle.putString(Uri.decode(key), Uri.decode(value));
		}
		return bundle;
	}
}
