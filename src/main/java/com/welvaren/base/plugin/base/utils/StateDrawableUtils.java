package com.welvaren.base.plugin.base.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class StateDrawableUtils {

	/**
	 * A background that shows checked in the checked state and unchecked otherwise. A null
	 * drawable leaves its state empty.
	 */
	public static StateListDrawable create(Drawable checked, Drawable unchecked) {
		StateListDrawable drawable = new StateListDrawable();
		if (checked != null) {
			drawable.addState(new int[] { android.R.attr.state_checked }, checked);
		}
		if (unchecked != null) {
			drawable.addState(new int[] {}, unchecked);
		}
		return drawable;
	}
}
