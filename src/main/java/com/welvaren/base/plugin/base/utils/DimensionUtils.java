/*
 * Converts dp to pixels by screen density, rounding half up: 3dp at density 1.5 gives 5.
 */
package com.welvaren.base.plugin.base.utils;

import android.content.Context;

public class DimensionUtils {

	public static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
