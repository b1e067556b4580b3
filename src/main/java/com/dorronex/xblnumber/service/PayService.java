/*
 * Keeps one static reference to the open pay view, shared by every caller, and routes opening and
 * closing through it. A view must first be registered with setPayView. After that, openPayView
 * loads the new url and query into it instead of starting PayViewActivity with both as extras.
 * closePayView finishes the registered view without clearing the reference; only setPayView or
 * closePayViewByUnknowMethod change it.
 */
package com.dorronex.xblnumber.service;

import android.app.Activity;
import android.content.Intent;

import com.dorronex.xblnumber.Setting;
import com.dorronex.xblnumber.activity.PayViewActivity;

// 保存当前打开的支付页，负责打开和关闭它
public class PayService {
	private static PayViewActivity payView;

	public static void setPayView(PayViewActivity view) {
		payView = view;
	}

	// 游戏打开支付页：已打开的支付页直接加载，否则启动PayViewActivity
	public static void openPayView(Activity activity, String url, String query) {
		if (payView != null) {
			payView.load(url, query);
			return;
		}
		Intent intent = new Intent(activity, PayViewActivity.class);
		intent.putExtra(Setting.Url, url);
		intent.putExtra(Setting.Query, query);
		activity.startActivity(intent);
	}

	public static void closePayView() {
		if (payView != null) {
			payView.finish();
		}
	}

	// 支付页被销毁（返回键等其他方式关闭）时忘掉它
	public static void closePayViewByUnknowMethod() {
		payView = null;
	}
}
