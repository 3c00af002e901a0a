package com.welvaren.base.plugin.base.login.view.base;

import java.util.List;

/**
 * Finds the page class that a skin registers: the first class named by a tag that loads.
 */
public abstract class BaseViewWrapper {

	protected abstract List<String> getTagList();

	public Class findViewClass() {
		List<String> tags = getTagList();
		if (tags == null) {
			return null;
		}
		for (String tag : tags) {
			try {
				return Class.forName(tag);
			} catch (ClassNotFoundException e) {
				// 尝试下一个
			}
		}
		return null;
	}
}
