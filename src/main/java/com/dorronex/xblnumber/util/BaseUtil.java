/*
 * Static helpers that work with other apps through the package manager and intents: checking
 * whether an app is installed, launching it, opening an APK installer or a store page. Also parses
 * a file name from a url, reads the device maker and deletes files.
 */
package com.dorronex.xblnumber.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.io.File;

public class BaseUtil {

	/**
	 * getPackageInfo throws NameNotFoundException for an unknown package, which maps to false;
	 * flags 0 asks for no extra package data.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * A package with no launcher activity yields a null intent, and then nothing is started.
	 */
	public static void startAppWithPackageName(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	// 地址路径末尾的文件名，截取到format为止（含format）；没有时为空字符串
	public static String resolveRemoteFilename(String url, String format) {
		String path = Uri.parse(url).getPath();
		if (path == null) {
			return "";
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		int end = name.indexOf(format);
		return end < 0 ? "" : name.substring(0, end + format.length());
	}

	public static void startAppInstall(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// NEW_TASK lets a non-activity context start the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static String getDeviceManufacturer() {
		return Build.MANUFACTURER;
	}

	// 在指定应用市场打开应用详情页，打不开时返回false
	public static boolean launchAppDetail(Context context, String appPackage, String marketPackage) {
		return openMarket(context, "market://details?id=" + appPackage, marketPackage);
	}

	public static boolean goToSamsungappsMarket(Context context, String appPackage) {
		return openMarket(context, "samsungapps://ProductDetail/" + appPackage, "com.sec.android.app.samsungapps");
	}

	/**
	 * setPackage limits the intent to the given market app; if no activity there handles the uri,
	 * startActivity throws ActivityNotFoundException and false is returned.
	 */
	private static boolean openMarket(Context context, String uri, String marketPackage) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		intent.setPackage(marketPackage);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	public static void clear(File file) {
		// Null or absent files are skipped.
		if (file != null && file.exists()) {
			file.delete();
		}
	}
}
