/*
 * Holds the shared download directory path and a screen flag; loading the class creates the
 * directory.
 */
package com.dorronex.xblnumber.util;

import android.os.Environment;

import java.io.File;

public class PopularizeConst {
	// 下载目录：外部存储的Downloads（提示为 "内部存储/Downloads"），以 "/" 结尾
	public static final String SD_DOWNLOAD_PATH = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";

	// 横屏时已安装提示只显示打开按钮，由游戏设置
	public static boolean isLandscapeScreen = false;

	static {
		// mkdirs makes any missing parent folders and leaves an existing directory as it is.
		new File(SD_DOWNLOAD_PATH).mkdirs();
	}
}
