/*
 * Static shared values: intent extra keys read by the activities, plus settable app id and device
 * id fields.
 */
package com.dorronex.xblnumber;

public class Setting {
	public static String WeChatAppId;
	public static String Deviceid = "";
	public static String KeyWeChatAppId = "weChatAppId";
	public static String Query = "query";
	public static String Title = "title";
	public static String Url = "url";
	public static final String KEY_UDID = "udid";

}
