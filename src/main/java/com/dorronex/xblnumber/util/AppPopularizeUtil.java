/*
 * Decides how to deliver a promoted app: open it if it is installed, hand off to a vendor or
 * general app store, load a non-APK link in a WebView, or download an APK itself. Downloads go
 * through a static queue of RemoteFile entries, and only the head of that queue runs on a
 * FileLoadAsync thread. When that download finishes or fails, closeInnner removes it and starts
 * the next one. getRemoteFileinfo works out the file name and size, installs an already complete
 * copy directly, and otherwise either queues the file at once or asks first through a dialog,
 * depending on CheckNet. Progress is shared through the static currentProgress field, which the
 * download loop writes and getCurrentProgress reads.
 */
package com.dorronex.xblnumber.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppPopularizeUtil {

	/**
	 * Pending and running downloads, created lazily on first use. The entry at index 0 is the one
	 * being fetched. Entries match by URL only, as set by RemoteFile.equals.
	 */
	private static List<RemoteFile> downUrlList;

	/**
	 * Percentage of the running download, from 0 to 99. The download loop sets it, and it goes
	 * back to 0 whenever a download closes or fails.
	 */
	private static int currentProgress;

	/**
	 * Guards popDownloadDialog, so a second call while its dialog is up returns without showing
	 * another.
	 */
	public static boolean dialogShowing = false;

	/**
	 * Store package names tried by judgeDownBymarket.
	 */
	private static final String PKG_HUAWEI = "com.huawei.appmarket";
	private static final String PKG_MEIZU = "com.meizu.mstore";
	private static final String PKG_XIAOMI = "com.xiaomi.market";
	private static final String PKG_OPPO = "com.oppo.market";
	private static final String PKG_VIVO = "com.bbk.appstore";
	private static final String PKG_YINGYONGBAO = "com.tencent.android.qqdownloader";
	private static final String PKG_QIHOO360 = "com.qihoo.secstore";
	private static final String PKG_WANDOUJIA = "com.wandoujia.phoenix2";
	private static final String PKG_SAMSUNG = "com.sec.android.app.samsungapps";

	public static int getCurrentProgress() {
		return currentProgress;
	}

	public static void resetCurrentProgress() {
		currentProgress = 0;
	}

	/**
	 * Does nothing on an empty or never-created list. deleteDumpFile calls this on failure, so
	 * every queued entry is dropped, not just the failed one.
	 */
	public static void cleanDownList() {
		if (downUrlList != null && downUrlList.size() > 0) {
			downUrlList.clear();
		}
	}

	/**
	 * 弹出本地下载弹窗提示文件名、大小和路径
	 * @param cxt
	 * @param url
	 * @param fileName
	 * @param fileSize
	 * @param totalBytes
	 * @param isfromad 是否来源于广告
	 * @param needfinish 是否需要结束主页面
	 */
	private static void popDownloadDialog(final Activity cxt, final String url, String fileName, String fileSize,
			final int totalBytes, final boolean isfromad, final boolean needfinish) {
		// Only the right, left and close callbacks clear the flag, which lets the next call show a
		// dialog again.
		if (dialogShowing) {
			return;
		}
		dialogShowing = true;
		DialogAdapter dialogListener = new DialogAdapter() {

			@Override
			public void onRightClick() {
				dialogShowing = false;
				if (downUrlList == null) {
					downUrlList = new ArrayList<RemoteFile>();
				}
				// After adding, a size of 1 means nothing else was running, so the download starts
				// now. Otherwise closeInnner starts it later, when it reaches the head of the
				// queue.
				downUrlList.add(new RemoteFile(url, totalBytes));
				if (downUrlList.size() == 1) {
					startApkLoad(cxt, url, isfromad, totalBytes);
				}
				if (needfinish)
					cxt.finish();

			}

			@Override
			public void onLeftClick() {
				dialogShowing = false;
			}

			@Override
			public void onDismissDialog() {

			}

			@Override
			public void onCloseClick() {
				dialogShowing = false;
			}

		};

		// The right button is the local-download action and the left one cancels. The prompt shows
		// the file name, save location and the size text built by the caller.
		DialogFactory.showDownloadfileDialog(cxt, dialogListener.putParameter("closeEnabled", true)
				.putParameter("rightColor", Color.parseColor("#e33e0e")).putParameter("leftCommand", "取消")
				.putParameter("rightCommand", "本地下载")
				.putParameter("prompt", "文件名:" + fileName + "\n保存路径:内部存储/Downloads\n大小:" + fileSize));
	}

	public static void openYdsbrowser(final Activity cxt, final WebView mWebView, final String url) {
		// Below API 14 only a notice is shown.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			DialogFactory.showSimplePromptDialog(
					cxt,
					new DialogAdapter().putParameter("closeEnabled", true).putParameter("hideOneButton", true)
							.putParameter("leftCommand", "确定").putParameter("prompt", "当前手机系统版本太低，不支持云朵树应用"));
			return;
		}
		// When the fixed companion package is missing, an .apk link goes to the size-fetching
		// getRemoteFileinfo without finishing the activity, and any other link loads in the
		// WebView. When the package is installed, the right button launches it.
		if (!BaseUtil.isAppInstalled(cxt, "com.dorronex.cloudtree")) {
			if (url.contains(".apk")) {
				getRemoteFileinfo(cxt, url, ".apk", false, false);
			} else {
				mWebView.loadUrl(url);
			}
		} else {
			DialogAdapter dialogListener = new DialogAdapter() {
				@Override
				public void onRightClick() {
					BaseUtil.startAppWithPackageName(cxt, "com.dorronex.cloudtree");
				}
			};
			DialogFactory.showSimplePromptDialog(
					cxt,
					dialogListener.putParameter("leftCommand", "取消").putParameter("rightCommand", "打开云朵树")
							.putParameter("closeEnabled", true).putParameter("prompt", "云朵树已安装,是否前往云朵树?"));
		}
	}

	/**
	 * Variant for a caller that already knows the size, so it makes no network request and runs
	 * all its checks on the UI thread.
	 */
	public static void getRemoteFileinfo(final Activity cxt, final String fileloadUrl, final String format,
			final int fileSizeInbytes, final boolean isfromad, final boolean needfinish) {

		cxt.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String fileName = BaseUtil.resolveRemoteFilename(fileloadUrl, format);

				// Bytes to megabytes rounded to two decimals, e.g. 3,500,000 / 1,048,576 = 3.3378,
				// times 100 is 333.78, rounded to 334, divided by 100 gives "3.34M".
				float sizeinMbyte = Math.round(fileSizeInbytes / (1024 * 1024f) * 100) / 100f;

				String sizeMString = sizeinMbyte + "M";
				// 下载前检查文件是否存在
				boolean fileExist = false;
				// The local copy counts as complete only when its length equals the expected size.
				// A complete copy is installed instead of being downloaded again.
				String apkName = BaseUtil.resolveRemoteFilename(fileloadUrl, ".apk");
				if (!TextUtils.isEmpty(apkName)) {
					File downloadFile = new File(PopularizeConst.SD_DOWNLOAD_PATH + apkName);
					if (downloadFile != null && downloadFile.exists() && fileSizeInbytes == downloadFile.length()) {
						fileExist = true;
					}
				}
				if (fileExist) {
					BaseUtil.startAppInstall(cxt, PopularizeConst.SD_DOWNLOAD_PATH + apkName);
					if (needfinish)
						cxt.finish();
					return;
				}

				// When CheckNet.checkNet returns 2, the file is queued without asking. Any other
				// result goes through the confirm dialog.
				if (CheckNet.checkNet(cxt) == 2) {

					if (downUrlList == null) {
						downUrlList = new ArrayList<RemoteFile>();
					}
					downUrlList.add(new RemoteFile(fileloadUrl, fileSizeInbytes));
					if (downUrlList.size() == 1) {
						startApkLoad(cxt, fileloadUrl, isfromad, fileSizeInbytes);
					}
					if (needfinish)
						cxt.finish();
				} else {
					// Activity.isDestroyed exists only from API 17, so the version test must come
					// first. On older versions, or once the activity is destroyed, no dialog
					// appears.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !cxt.isDestroyed())
						popDownloadDialog(cxt, fileloadUrl, fileName, sizeMString, fileSizeInbytes, isfromad, needfinish);
				}
			}

		});

	}

	/**
	 * Variant that learns the size itself. A background thread opens a connection only to read
	 * Content-Length, then hands the rest to the UI thread.
	 */
	public static void getRemoteFileinfo(final Activity cxt, final String fileloadUrl, final String format,
			final boolean isfromad, final boolean needfinish) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					final URL url = new URL(fileloadUrl);
					Log.i("Async", " doInBackground url========" + url);
					HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
					httpURLConnection.setAllowUserInteraction(true);
					// Identity encoding keeps Content-Length equal to the bytes that will be
					// saved, which the complete-copy check compares against.
					httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
					httpURLConnection
							.setRequestProperty(
									"User-Agent",
									"\u00a0Mozilla/5.0\u00a0(Windows\u00a0NT\u00a06.1;\u00a0WOW64)\u00a0AppleWebKit/537.36\u00a0(KHTML,\u00a0like\u00a0Gecko)\u00a0Chrome/37.0.2062.120\u00a0Safari/537.36");
					httpURLConnection.setRequestMethod("GET");
					httpURLConnection.setDoInput(true);
					// getContentLength gives -1 when the header is absent. That result, and
					// anything under 100000 bytes, ends the call quietly, with no toast and
					// nothing queued.
					final int remoteSize = httpURLConnection.getContentLength();
					httpURLConnection.disconnect();
					if (remoteSize < 100000) {
						return;
					}
					final String fileName = BaseUtil.resolveRemoteFilename(fileloadUrl, format);
					final float sizeinMbyte = Math.round(remoteSize
							/ (1024 * 1024f) * 100) / 100f;
					final String sizeMString = sizeinMbyte + "M";

					cxt.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// 下载前检查文件是否存在
							boolean fileExist = false;
							String apkName = BaseUtil.resolveRemoteFilename(fileloadUrl, ".apk");
							if (!TextUtils.isEmpty(apkName)) {
								File downloadFile = new File(PopularizeConst.SD_DOWNLOAD_PATH + apkName);
								if (downloadFile != null && downloadFile.exists()
										&& remoteSize == downloadFile.length()) {
									fileExist = true;
								}
							}
							if (fileExist) {
								BaseUtil.startAppInstall(cxt, PopularizeConst.SD_DOWNLOAD_PATH + apkName);
								if (needfinish)
									cxt.finish();
								return;
							}

							if (CheckNet.checkNet(cxt) == 2) {

								if (downUrlList == null) {
									downUrlList = new ArrayList<RemoteFile>();
								}
								downUrlList.add(new RemoteFile(fileloadUrl, remoteSize));
								if (downUrlList.size() == 1) {
									// Size 0 is passed here, so FileLoadAsync reads Content-Length
									// again from its own connection. The queue entry still holds
									// remoteSize.
									startApkLoad(cxt, fileloadUrl, isfromad, 0);
								}
								if (needfinish) {
									cxt.finish();
								}

							} else {
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !cxt.isDestroyed()) {
									popDownloadDialog(cxt, fileloadUrl, fileName, sizeMString, remoteSize, isfromad,
											needfinish);
								}
							}
						}

					});

				} catch (Exception e) {
					// Any failure in the size request, including a malformed URL, shows the
					// failure toast on the UI thread.
					toastDownloadFailed(cxt);
				}

			}
		}).start();

	}

	/**
	 * 按设备厂商或已安装的应用市场打开应用详情页
	 * @param activity
	 * @param uri
	 * @param fromAd
	 * 是否来源于广告
	 * @return
	 */
	public static boolean judgeDownBymarket(Activity activity, String uri, boolean fromAd) {
		// Without a manufacturer string no store is tried and false is returned.
		if(TextUtils.isEmpty(BaseUtil.getDeviceManufacturer())){
			return false;
		}
		boolean isDowloadOK = false;
		String marketName="";
		// Each vendor branch needs a manufacturer match, compared ignoring case, and that vendor's
		// store installed. If none matches, three general stores are tried in a fixed order. Only
		// the first branch that applies is tried, so a failed launch there does not fall through
		// to the next store.
		if ("oppo".equalsIgnoreCase(BaseUtil.getDeviceManufacturer())
				&& BaseUtil.isAppInstalled(activity, PKG_OPPO)) {
			isDowloadOK = BaseUtil.launchAppDetail(activity, uri, PKG_OPPO);
			marketName = "oppo";
		} else if ("huawei".equalsIgnoreCase(BaseUtil.getDeviceManufacturer())
				&& BaseUtil.isAppInstalled(activity, PKG_HUAWEI)) {
			isDowloadOK = BaseUtil.launchAppDetail(activity, uri, PKG_HUAWEI);
			marketName = "huawei";
		} else if ("vivo".equalsIgnoreCase(BaseUtil.getDeviceManufacturer())
				&& BaseUtil.isAppInstalled(activity, PKG_VIVO)) {
			isDowloadOK = BaseUtil.launchAppDetail(activity, uri, PKG_VIVO);
			marketName = "vivo";
		} else if ("xiaomi".equalsIgnoreCase(BaseUtil.getDeviceManufacturer())
				&& BaseUtil.isAppInstalled(activity, PKG_XIAOMI)) {
			isDowloadOK = BaseUtil.launchAppDetail(activity, uri, PKG_XIAOMI);
			marketName = "xiaomi";
		} else if ("samsung".equalsIgnoreCase(BaseUtil.getDeviceManufacturer())
				&& BaseUtil.isAppInstalled(activity, PKG_SAMSUNG)) {
			// This vendor goes through its own helper instead of launchAppDetail.
			isDowloadOK = BaseUtil.goToSamsungappsMarket(activity, uri);
			marketName = "samsung";
		} else if ("meizu".equalsIgnoreCase(BaseUtil.getDeviceManufacturer())
				&& BaseUtil.isAppInstalled(activity, PKG_MEIZU)) {
			isDowloadOK = BaseUtil.launchAppDetail(activity, uri, PKG_MEIZU);
			marketName = "meizu";
		} else if (BaseUtil.isAppInstalled(activity, PKG_YINGYONGBAO)) {
			isDowloadOK = BaseUtil.launchAppDetail(activity, uri, PKG_YINGYONGBAO);
			marketName = "yingyongbao";
		} else if (BaseUtil.isAppInstalled(activity, PKG_QIHOO360)) {
			isDowloadOK = BaseUtil.launchAppDetail(activity, uri, PKG_QIHOO360);
			marketName = "360";
		} else if (BaseUtil.isAppInstalled(activity, PKG_WANDOUJIA)) {
			isDowloadOK = BaseUtil.launchAppDetail(activity, uri, PKG_WANDOUJIA);
			marketName = "wandoujia";
		}
		if (isDowloadOK) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("market", marketName);
		}
		return isDowloadOK;
	}

	/**
	 * 打开app
	 * @param cxt
	 * @param mWebView
	 * @param packagename
	 * 包名
	 * @param appName
	 * 打开按钮名称
	 * @param miniVersion
	 * 系统版本小于miniVersion就不执行
	 * @param url
	 * 跳转的地址，可以是全网跳转、或着直接下载apk
	 * @param showText
	 * 未使用，会被截取后的appName覆盖
	 * @param isfromad
	 * @param needfinish
	 * 是否需要结束主页面
	 */
	public static void openApkbrowser(final Activity cxt, final WebView mWebView, final String packagename,
			final String appName, int miniVersion, final String url, String showText, int fileSizeInbytes,
			boolean isfromad, boolean needfinish) {
		// If the API level is below miniVersion, only a notice naming appName is shown before
		// returning.
		if (Build.VERSION.SDK_INT < miniVersion) {
			DialogFactory.showSimplePromptDialog(
					cxt,
					new DialogAdapter().putParameter("closeEnabled", true).putParameter("hideOneButton", true)
							.putParameter("leftCommand", "确定")
							.putParameter("prompt", "当前手机系统版本太低，不支持下载安装" + appName));
			return;
		}
		if (BaseUtil.isAppInstalled(cxt, packagename)) {
			// Names over 6 characters are cut to their first 6, e.g. an 8-character name keeps
			// characters 0 to 5. The showText argument is always replaced here.
			if(!TextUtils.isEmpty(appName) && appName.length()>6){
				showText = appName.substring(0,6);
			}else{
				showText = appName;
			}
			DialogAdapter dialogListener = new DialogAdapter() {
				@Override
				public void onRightClick() {
					BaseUtil.startAppWithPackageName(cxt, packagename);
				}

				@Override
				public void onDismissDialog() {
				}
			};
			boolean showSingleButton = PopularizeConst.isLandscapeScreen;
			int buttonLength = 46;
			// A label over 4 characters gets the narrower size 38, so a 6-character cut name gets
			// 38 and a 4-character one gets 46.
			if (!TextUtils.isEmpty(showText) && showText.length() > 4) {
				buttonLength = 38;
			}
			DialogFactory.showSimplePromptDialog(
					cxt,
					dialogListener.putParameter("leftCommand", "取消").putParameter("rightCommand", "打开" + showText)
							.putParameter("isLandscape", showSingleButton)
							.putParameter("rightButtonSize", buttonLength).putParameter("closeEnabled", true)
							.putParameter("prompt", showText + "已安装,是否前往" + showText + "?"));
		} else {
			// The direct-link path runs only when no store could be opened.
			if(!judgeDownBymarket(cxt, packagename, isfromad)){
				// 不在下载队列中时才打开链接或获取下载信息
				if (downUrlList == null || downUrlList.size() == 0
						|| downUrlList.indexOf(new RemoteFile(url, fileSizeInbytes)) == -1) {
					// An .apk link passes the caller's size on and skips the network size request.
					// Because indexOf matches by URL alone, that size plays no part in the queue
					// check above.
					if (url.contains(".apk")) {
						getRemoteFileinfo(cxt, url, ".apk", fileSizeInbytes, isfromad, needfinish);
					} else {
						mWebView.loadUrl(url);
					}
				}
			}
			
		}
	}

	/**
	 * Same flow without a known size or ad flag. An .apk link goes through the size-fetching
	 * getRemoteFileinfo, and the store lookup always passes false.
	 */
	public static void openApkbrowser(final Activity cxt, final WebView mWebView, final String packagename,
			final String appName, int miniVersion, final String url, String showText, boolean needFinish) {
		if (Build.VERSION.SDK_INT < miniVersion) {
			DialogFactory.showSimplePromptDialog(
					cxt,
					new DialogAdapter().putParameter("closeEnabled", true).putParameter("hideOneButton", true)
							.putParameter("leftCommand", "确定")
							.putParameter("prompt", "当前手机系统版本太低，不支持下载安装" + appName));
			return;
		}
		if (BaseUtil.isAppInstalled(cxt, packagename)) {
			if(!TextUtils.isEmpty(appName) && appName.length()>6){
				showText = appName.substring(0, 6);
			}else{
				showText = appName;
			}
			DialogAdapter dialogListener = new DialogAdapter() {
				@Override
				public void onRightClick() {
					BaseUtil.startAppWithPackageName(cxt, packagename);
				}

				@Override
				public void onDismissDialog() {
				}
			};
			int buttonLength = 46;
			// This overload uses a different label threshold: over 5 characters gives 36, so a
			// 6-character cut name gets 36.
			if (!TextUtils.isEmpty(showText) && showText.length() > 5) {
				buttonLength = 36;
			}
			DialogFactory.showSimplePromptDialog(
					cxt,
					dialogListener.putParameter("leftCommand", "取消").putParameter("rightCommand", "打开" + showText)
							.putParameter("rightButtonSize", buttonLength).putParameter("closeEnabled", true)
							.putParameter("prompt", showText + "已安装,是否前往" + showText + "?"));
		} else {
			if(!judgeDownBymarket(cxt, packagename, false)){
				// 不在下载队列中时才打开链接或获取下载信息
				if (downUrlList == null || downUrlList.size() == 0 || downUrlList.indexOf(new RemoteFile(url, 0)) == -1) {
					if (url.contains(".apk")) {
						getRemoteFileinfo(cxt, url, ".apk", false, needFinish);
					} else {
						mWebView.loadUrl(url);
					}
				}
			}
	
		}
	}

	private static void toastDownloadFailed(final Activity cxt) {
		// Posts the toast to the UI thread, so the background threads can call this.
		cxt.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(cxt, "下载失败,请检查网络!", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Each download gets its own plain thread. Ordering comes only from the queue, and closeInnner
	 * starts the next entry.
	 */
	private static void startApkLoad(final Activity cxt, final String fileloadUrl, final boolean isfromad,
			int totalbytes) {
		FileLoadAsync runnableObj = new FileLoadAsync(cxt, fileloadUrl, isfromad, totalbytes);
		new Thread(runnableObj).start();
	}

	/**
	 * Queue entry. totalBytes is handed to FileLoadAsync when the entry is started from the queue,
	 * and 0 means read the size from the response.
	 */
	static class RemoteFile {
		public RemoteFile(String remoteUrl, int totalBytes) {
			this.remoteUrl = remoteUrl;
			this.totalBytes = totalBytes;
		}

		public String remoteUrl;
		public int totalBytes;

		/**
		 * Equality uses the URL only, so lookups and removals made with size 0 still find an entry
		 * added with its real size.
		 */
		@Override
		public boolean equals(Object o) {
			if (o instanceof RemoteFile) {
				RemoteFile another = (RemoteFile) o;
				if (another != null) {
					return remoteUrl.equals(another.remoteUrl);
				}
			}

			return false;
		}
	}

	/**
	 * Streams one URL into a .tmp file in the download folder, then renames it to the final name
	 * and starts the installer.
	 */
	private static class FileLoadAsync implements Runnable {
		private Activity cxt;
		private String fileloadUrl;

		public boolean isPaused() {
			return paused;
		}

		private String mFilename;
		private File outFile;
		private boolean paused = false;
		private boolean isfromad; // 是否来源于广告
		HttpURLConnection httpURLConnection = null;
		InputStream inputStream = null;
		RandomAccessFile outputStream = null;

		/**
		 * Milliseconds slept after each chunk, which spaces out the reads.
		 */
		private static final int sleepTime = 2;
		private int length = 0;

		public FileLoadAsync(Activity cxt, String fileloadUrl, boolean isfromad, int totalbytes) {
			this.cxt = cxt;
			this.fileloadUrl = fileloadUrl;
			this.isfromad = isfromad;
			this.length = totalbytes;
		}

		private int curSize;

		@Override
		public void run() {
			doInBackground();
		}

		private void doInBackground() {
			try {
				final URL url = new URL(fileloadUrl);
				Log.i("Async", " doInBackground url========" + url);
				httpURLConnection = (HttpURLConnection) url.openConnection();
				httpURLConnection.setAllowUserInteraction(true);
				cxt.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(cxt, "开始下载,请稍候...", Toast.LENGTH_LONG).show();
					}
				});

				// length keeps the caller's value unless it is 0.
				if (length == 0) {
					length = httpURLConnection.getContentLength();
				}
				// Responses under 10000 bytes, including -1 for an unknown length, are not saved.
				// closeInnner still removes the entry and moves the queue on.
				if (length >= 10000) {
					inputStream = httpURLConnection.getInputStream();
					mFilename = BaseUtil.resolveRemoteFilename(fileloadUrl, ".apk");
					mFilename = TextUtils.isEmpty(mFilename) ? "downfile" : mFilename;
					outFile = new File(PopularizeConst.SD_DOWNLOAD_PATH + mFilename + ".tmp");
					// 旧的临时文件先改名再删除
					if (outFile != null && outFile.exists() && outFile.renameTo(new File(
							PopularizeConst.SD_DOWNLOAD_PATH + mFilename + ".laji"))) {
						File wf = new File(PopularizeConst.SD_DOWNLOAD_PATH + mFilename + ".laji");
						if (wf.exists()) {
							wf.delete();
						}
						outFile = new File(PopularizeConst.SD_DOWNLOAD_PATH + mFilename + ".tmp");
					}
					outputStream = new RandomAccessFile(outFile, "rw");
					outputStream.seek(0);
					int size = 10240;
					byte buf[] = new byte[size];
					int percent = 0;
					curSize = 0;
					// The loop ends at end of stream, when curSize reaches length, or when close
					// or closeInnner sets finished.
					while (!finished) {
						// While paused is set, the loop polls every 500 ms without reading.
						while (paused) {
							Thread.sleep(500);
						}
						int readBytes = inputStream.read(buf);
						if (readBytes == -1) {
							break;
						}
						outputStream.write(buf, 0, readBytes);
						curSize += readBytes;
						// E.g. 5,000 of 20,000 bytes gives 25. The value is clamped to 99, so 100
						// is never published, and closeInnner then resets it to 0.
						percent = (int) ((curSize * 100.0f) / length);
						percent = percent > 99 ? 99 : percent;
						currentProgress = percent;
						if (curSize == length) {
							break;
						}
						Thread.sleep(sleepTime);
					}
					// closeInnner runs before onPostExecute, so the queue has already moved on and
					// the output file is closed before the size check and rename.
					closeInnner();
					onPostExecute();
				} else {
					closeInnner();
				}
			} catch (Exception e) {
				// Progress is reset, the partial file deleted and the whole queue emptied. The
				// closeInnner in finally then finds the URL gone and starts no next download.
				currentProgress = 0;
				deleteDumpFile();
				e.printStackTrace();
				toastDownloadFailed(cxt);
			} finally {
				// Runs on every path, sometimes for the second time. By then the input stream is
				// null and the remove call returns false.
				closeInnner();
			}
		}

		/**
		 * The file is deleted on its own thread, while the queue is cleared at once.
		 */
		private void deleteDumpFile() {
			if (outFile != null && outFile.exists()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						BaseUtil.clear(outFile);
					}
				}).start();
			}
			cleanDownList();
		}

		private void onPostExecute() {
			try {
				if (outFile == null) {
					return;
				}
				// A file shorter than length stays as .tmp and no install starts, e.g. 19,000
				// bytes written of 20,000 returns here.
				if (length - (int) outFile.length() > 0) {
					return;
				}
				if (outFile != null && outFile.exists()) {
					// An older file with the final name is removed first so that the rename can
					// take its place.
					File wf = new File(PopularizeConst.SD_DOWNLOAD_PATH + mFilename);
					if (wf.exists()) {
						BaseUtil.clear(wf);
					}
					outFile.renameTo(new File(PopularizeConst.SD_DOWNLOAD_PATH + mFilename));
				}

				BaseUtil.startAppInstall(cxt, PopularizeConst.SD_DOWNLOAD_PATH + mFilename);

			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		private void closeInnner() {
			// Setting finished stops the read loop at its next check.
			finished = true;
			if (inputStream != null) {
				try {
					inputStream.close();
					if (outputStream != null) {
						outputStream.close();
					}
					inputStream = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
			// Progress is zeroed on every close, so getCurrentProgress reads 0 between downloads.
			currentProgress = 0;
			if (downUrlList != null) {
				// 只在本任务第一次移出队列时启动下一个下载
				if (downUrlList.remove(new RemoteFile(fileloadUrl, 0)) && downUrlList.size() > 0) {
					startApkLoad(cxt, downUrlList.get(0).remoteUrl, isfromad, downUrlList.get(0).totalBytes);
				}
			}
		}

		/**
		 * 下载是否完成
		 */
		private boolean finished = false;

		/**
		 * 手动强制关闭下载线程
		 */
		public void close() {
			// Only sets the flag, which the loop sees before its next read.
			finished = true;
		}
	}

}
