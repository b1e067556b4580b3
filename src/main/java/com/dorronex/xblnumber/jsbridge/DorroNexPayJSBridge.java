/*
 * Exposes closePayView to page JavaScript and hands the call straight to PayService.
 */
package com.dorronex.xblnumber.jsbridge;

import android.webkit.JavascriptInterface;

import com.dorronex.xblnumber.service.PayService;

// 网页通过 "XBLmath" 调用的接口：支付页加载完成后退出按钮隐藏，由网页关闭支付页
public class DorroNexPayJSBridge {
	@JavascriptInterface
	public void closePayView() {
		PayService.closePayView();
	}
}
