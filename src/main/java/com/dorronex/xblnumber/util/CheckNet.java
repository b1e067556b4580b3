/*
 * Turns the network type name from Util into a code of 0, 1 or 2.
 */
package com.dorronex.xblnumber.util;

import android.content.Context;
import android.text.TextUtils;

public class CheckNet {
	// 0 无网络，1 移动网络，2 Wi-Fi
	public static int checkNet(Context context) {
		String type = Util.GetNetworkType(context);
		if (TextUtils.isEmpty(type)) {
			return 0;
		}
		// Any non-empty name other than WIFI, in any letter case, counts as mobile: "MOBILE" gives
		// 1 and "wifi" gives 2.
		return "WIFI".equalsIgnoreCase(type) ? 2 : 1;
	}
}
