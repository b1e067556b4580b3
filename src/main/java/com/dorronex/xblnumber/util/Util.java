/*
 * Reads the active network from ConnectivityManager and returns its type name.
 */
package com.dorronex.xblnumber.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Util {
	// 当前网络类型名称（如 "WIFI"、"MOBILE"），无网络时为空字符串
	public static String GetNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A network that is present but not connected, such as one still connecting, also counts
		// as none.
		if (info == null || !info.isConnected()) {
			return "";
		}
		return info.getTypeName();
	}
}
