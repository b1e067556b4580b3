/*
 * Holds free-form dialog parameters by key together with the dialog's event callbacks, which
 * callers override; DialogFactory reads the parameters through the package-private getter.
 */
package com.dorronex.xblnumber.util;

import java.util.HashMap;

// 弹窗的参数和回调，回调默认什么也不做
public class DialogAdapter {
	private final HashMap<String, Object> parameters = new HashMap<String, Object>();

	public void onRightClick() {
	}

	public void onLeftClick() {
	}

	public void onDismissDialog() {
	}

	public void onCloseClick() {
	}

	/**
	 * Returns this so calls can be chained; a repeated key replaces the earlier value.
	 */
	public DialogAdapter putParameter(String key, Object value) {
		parameters.put(key, value);
		return this;
	}

	Object getParameter(String key) {
		return parameters.get(key);
	}
}
