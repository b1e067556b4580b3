/*
 * Tests AppPopularizeUtil's promotion flow against a local HTTP server that serves a fixed APK. It
 * covers prompts for installed apps, the one-button too-old-system prompt, the fallback to a
 * maker's market or a url load, downloads on Wi-Fi or after confirmation on mobile, queued
 * downloads, reuse of an existing file, failed downloads, and openYdsbrowser's install check. The
 * server counts each request and records its path, so a test can prove that nothing, or only
 * certain files, were fetched. Download threads report back through the main looper, which the
 * tests idle while they poll.
 */
package com.dorronex.xblnumber.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorronex.xblnumber.Networks;
import com.dorronex.xblnumberutil.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppPopularizeUtilTest {
    /**
     * Package name registered as installed, or looked up in the market tests.
     */
    private static final String GAME = "com.example.game";
    /**
     * 150000 pseudo-random bytes fixed by seed 7, so every run serves and compares the same
     * content; 150000 / 1048576 is about 0.143, shown as 0.14M in the size prompt.
     */
    private static final byte[] APK = new byte[150000];
    static {
        new Random(7).nextBytes(APK);
    }

    private Activity activity;
    private WebView webView;
    private HttpServer server;
    /**
     * Counts every request, so a value of 0 proves nothing was downloaded.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Request paths in arrival order; the list is copy-on-write because server threads add to it
     * while the test reads it.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    // slow.apk is served only once this is counted down.
    private final CountDownLatch slowGate = new CountDownLatch(1);
    private String apkUrl;

    @Before
    public void setUp() throws Exception {
        // Resets AppPopularizeUtil's static progress, download list and dialog flag, which outlive
        // a single test. Both APK files are also deleted, because a file already present is
        // installed with no download.
        AppPopularizeUtil.resetCurrentProgress();
        AppPopularizeUtil.cleanDownList();
        AppPopularizeUtil.dialogShowing = false;
        new File(PopularizeConst.SD_DOWNLOAD_PATH + "game.apk").delete();
        new File(PopularizeConst.SD_DOWNLOAD_PATH + "slow.apk").delete();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);

        // Port 0 picks a free loopback port. A cached pool gives each request its own thread, so a
        // slow.apk handler blocked on the gate cannot hold back a game.apk request, and a path
        // missing from paths really means no request was made.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            paths.add(path);
            // slow.apk gets the same bytes as game.apk once the gate opens; any other path gets a
            // 404 with no body.
            if (path.equals("/files/slow.apk")) {
                try {
                    slowGate.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            } else if (!path.equals("/files/game.apk")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(APK);
            }
        });
        server.start();
        apkUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/game.apk";
    }

    @After
    public void tearDown() {
        // Opening the gate first frees any handler still waiting, so its thread is not left
        // blocked after the server stops.
        slowGate.countDown();
        server.stop(0);
    }

    /**
     * Makes the package known with a launcher activity, so it counts as installed and
     * getLaunchIntentForPackage finds it.
     */
    private void install(String packageName) {
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    // Runs the main looper until an activity has been started, as the download thread ends.
    private Intent awaitStarted() throws InterruptedException {
        // 500 rounds of 20 ms allow about ten seconds before the test fails.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nothing was started");
    }

    /**
     * Checks that the installer VIEW intent points at the APK in the download directory, that the
     * file holds exactly the served bytes, and that no game.apk.tmp is left beside it.
     */
    private void assertInstallerOpensDownloadedApk(Intent installer) throws Exception {
        File apk = new File(PopularizeConst.SD_DOWNLOAD_PATH + "game.apk");
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(apk.getAbsolutePath(), installer.getData().getPath());
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        assertFalse(new File(apk.getPath() + ".tmp").exists());
    }

    @Test
    public void installedAppPromptOpensIt() {
        install(GAME);
        // A prompt appears instead of a download, and its right button launches the installed app.
        AppPopularizeUtil.openApkbrowser(activity, webView, GAME, "示例游戏", 1, apkUrl, "", false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("示例游戏已安装,是否前往示例游戏?", text(dialog, R.id.tv_prompt_info));
        assertEquals("打开示例游戏", text(dialog, R.id.tv_right_button));
        dialog.findViewById(R.id.tv_right_button).performClick();
        assertEquals(GAME, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertFalse(dialog.isShowing());
        assertEquals(0, requests.get());
    }

    @Test
    public void tooOldSystemGetsOneButtonPrompt() {
        // With 1000 where the other calls pass 1, the prompt says the system is too old and only
        // the left button stays.
        AppPopularizeUtil.openApkbrowser(activity, webView, GAME, "示例游戏", 1000, apkUrl, "", 0, false, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("当前手机系统版本太低，不支持下载安装示例游戏", text(dialog, R.id.tv_prompt_info));
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_right_button).getVisibility());
        dialog.findViewById(R.id.tv_left_button).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void notInstalledAppOpensTheMakersMarketElseLoadsTheUrl() {
        ShadowBuild.setManufacturer("Xiaomi");
        // The maker is set but its market app is not installed, so the given url is loaded in the
        // web view and nothing is started.
        AppPopularizeUtil.openApkbrowser(activity, webView, GAME, "示例游戏", 1, "https://example.com/game", "", false);
        assertEquals("https://example.com/game", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        install("com.xiaomi.market");
        // Once the market is installed, the call opens the game's details page, limited to that
        // market package, and nothing is downloaded.
        AppPopularizeUtil.openApkbrowser(activity, webView, GAME, "示例游戏", 1, apkUrl, "", 0, false, false);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + GAME, market.getDataString());
        assertEquals("com.xiaomi.market", market.getPackage());
        assertEquals(0, requests.get());
    }

    @Test
    public void apkOnWifiIsDownloadedAndInstalled() throws Exception {
        Networks.set(ConnectivityManager.TYPE_WIFI, "WIFI");
        // On Wi-Fi the APK is downloaded with no dialog, the installer opens, and progress returns
        // to 0.
        AppPopularizeUtil.openApkbrowser(activity, webView, GAME, "示例游戏", 1, apkUrl, "", false);
        assertInstallerOpensDownloadedApk(awaitStarted());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, AppPopularizeUtil.getCurrentProgress());
    }

    @Test
    public void apkOffWifiAsksFirstThenDownloads() throws Exception {
        Networks.set(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        // On mobile a confirm dialog shows the name, folder and size first; passing APK.length
        // gives 0.14M.
        AppPopularizeUtil.openApkbrowser(activity, webView, GAME, "示例游戏", 1, apkUrl, "", APK.length, false, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("文件名:game.apk\n保存路径:内部存储/Downloads\n大小:0.14M", text(dialog, R.id.tv_prompt_info));
        // Backing out closes the dialog, clears dialogShowing and downloads nothing.
        dialog.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(AppPopularizeUtil.dialogShowing);
        assertEquals(0, requests.get());

        // Asking again shows the dialog once more, and its right button starts the download and
        // then the install.
        AppPopularizeUtil.getRemoteFileinfo(activity, apkUrl, ".apk", APK.length, false, false);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("本地下载", text(dialog, R.id.tv_right_button));
        dialog.findViewById(R.id.tv_right_button).performClick();
        assertInstallerOpensDownloadedApk(awaitStarted());
    }

    @Test
    public void secondConfirmedDownloadWaitsForTheFirst() throws Exception {
        Networks.set(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        String slowUrl = apkUrl.replace("game.apk", "slow.apk");
        // Both downloads are confirmed on a mobile network, slow.apk first.
        for (String url : new String[] {slowUrl, apkUrl}) {
            AppPopularizeUtil.getRemoteFileinfo(activity, url, ".apk", APK.length, false, false);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_right_button).performClick();
        }
        Thread.sleep(500);
        // After half a second only slow.apk has been requested, so the second download is waiting
        // for the first to end.
        assertEquals(Arrays.asList("/files/slow.apk"), paths);

        slowGate.countDown();
        // Opening the gate installs slow.apk first; game.apk is then fetched and installed.
        assertEquals(new File(PopularizeConst.SD_DOWNLOAD_PATH + "slow.apk").getAbsolutePath(),
                awaitStarted().getData().getPath());
        assertInstallerOpensDownloadedApk(awaitStarted());
        assertEquals(Arrays.asList("/files/slow.apk", "/files/game.apk"), paths);
    }

    @Test
    public void apkAlreadyDownloadedIsInstalledAtOnce() throws Exception {
        try (FileOutputStream out = new FileOutputStream(PopularizeConst.SD_DOWNLOAD_PATH + "game.apk")) {
            out.write(APK);
        }
        // A file already in the download folder is installed at once, within the same call, and no
        // request is made.
        AppPopularizeUtil.getRemoteFileinfo(activity, apkUrl, ".apk", APK.length, false, false);
        assertInstallerOpensDownloadedApk(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, requests.get());
    }

    @Test
    public void failedDownloadToasts() throws Exception {
        Networks.set(ConnectivityManager.TYPE_WIFI, "WIFI");
        // gone.apk gets a 404 from the server.
        AppPopularizeUtil.getRemoteFileinfo(activity, apkUrl.replace("game.apk", "gone.apk"), ".apk", 20000, false, false);
        // Polls the latest toast for about ten seconds, idling the main looper so that the toast
        // from the download thread gets shown.
        for (int i = 0; i < 500 && !"下载失败,请检查网络!".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("下载失败,请检查网络!", ShadowToast.getTextOfLatestToast());
        // No file is left under the failed download's name.
        assertFalse(new File(PopularizeConst.SD_DOWNLOAD_PATH + "gone.apk").exists());
    }

    @Test
    public void cloudTreeOpensWhenInstalledElseLoadsTheUrl() {
        // With that app not installed, the url is loaded in the web view.
        AppPopularizeUtil.openYdsbrowser(activity, webView, "https://example.com/cloudtree");
        assertEquals("https://example.com/cloudtree", shadowOf(webView).getLastLoadedUrl());

        install("com.dorronex.cloudtree");
        // Once the app is installed, a prompt offers to open it, and the server gets no request.
        AppPopularizeUtil.openYdsbrowser(activity, webView, apkUrl);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("云朵树已安装,是否前往云朵树?", text(dialog, R.id.tv_prompt_info));
        assertEquals("打开云朵树", text(dialog, R.id.tv_right_button));
        dialog.findViewById(R.id.tv_right_button).performClick();
        assertEquals("com.dorronex.cloudtree", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(0, requests.get());
    }
}
