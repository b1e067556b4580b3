/*
 * Drives the privacy, pay and QR-code login web-page activities and checks what each one does:
 * titles, loaded or posted urls, the XBLmath bridge, links handed to other apps, loading-view and
 * exit-button visibility, Unity messages, error toasts and when the page finishes. Web callbacks
 * are fired directly on each view's WebViewClient, posts are read from PostRecordingWebView, and
 * network state is set through Networks. The pay tests also walk PayService's shared pay-view
 * reference through open, reuse, close and destroy.
 */
package com.dorronex.xblnumber.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorronex.xblnumber.Networks;
import com.dorronex.xblnumber.PostRecordingWebView;
import com.dorronex.xblnumber.Setting;
import com.dorronex.xblnumber.UnityMessages;
import com.dorronex.xblnumber.jsbridge.DorroNexPayJSBridge;
import com.dorronex.xblnumber.service.PayService;
import com.dorronex.xblnumberutil.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The PostRecordingWebView shadow is what lets the pay and login tests see postUrl calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostRecordingWebView.class)
public class WebPageActivitiesTest {
    /**
     * Toast text expected whenever a main-frame load fails or the login page starts offline.
     */
    private static final String FAILED = "网络异常，加载失败";

    /**
     * Reads back the client the activity installed on the given web view, so a test can fire its
     * callbacks.
     */
    private static WebViewClient client(Activity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getWebViewClient();
    }

    /**
     * Simulates a host-lookup failure for a main-frame or subresource request, followed by the
     * finished callback, so a test sees how the client handles both in that order.
     */
    private static void failLoading(WebViewClient client, WebView view, final boolean mainFrame) {
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://example.com/"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "host lookup"; }
        };
        client.onReceivedError(view, request, error);
        client.onPageFinished(view, "https://example.com/");
    }

    @Test
    public void privacyPageShowsTitleLoadsUrlAndSendsOtherLinksOut() {
        Intent intent = new Intent().putExtra(Setting.Url, "https://example.com/privacy")
                .putExtra(Setting.Title, "隐私政策");
        CommonWebViewActivity activity = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.web_view_privacy);

        assertEquals("隐私政策", ((TextView) activity.findViewById(R.id.text_webview_title)).getText().toString());
        assertEquals("https://example.com/privacy", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("XBLmath") instanceof DorroNexPayJSBridge);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_loading).getVisibility());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // An https link returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/next"));
        // A link with a non-web scheme is consumed and started as a browsable VIEW intent instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://dl/business"));
        Intent out = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("weixin://dl/business", out.getDataString());
        assertTrue(out.hasCategory(Intent.CATEGORY_BROWSABLE));
        // No app on the device handles the link: the page stays.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checkActivities on, starting a link nothing handles throws inside the client; the
        // link is still consumed and the activity keeps running.
        assertTrue(client.shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp"));
        assertFalse(activity.isFinishing());

        client.onPageFinished(webView, "https://example.com/privacy");
        // Finishing the load hides the loading view as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.view_loading).getVisibility());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btn_exit_privacy).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyPageLoadErrorToastsAndFinishesButAFailedImageDoesNot() {
        Intent intent = new Intent().putExtra(Setting.Url, "https://example.com/privacy");
        CommonWebViewActivity activity = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        failLoading(client(activity, R.id.web_view_privacy), activity.findViewById(R.id.web_view_privacy), false);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        failLoading(client(activity, R.id.web_view_privacy), activity.findViewById(R.id.web_view_privacy), true);
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /**
     * Opens the pay view the way a game does: PayService starts an intent from a plain activity,
     * and that intent builds the PayViewActivity. No pay view may be registered at this point, or
     * PayService loads into it and nothing is started.
     */
    private ActivityController<PayViewActivity> openPayView(String url, String query) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PayService.openPayView(game, url, query);
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(PayViewActivity.class, started).setup();
    }

    @Test
    public void payPagePostsQueryTellsUnityWhenLoadedAndReloadsOnResume() {
        ActivityController<PayViewActivity> controller = openPayView("https://example.com/pay", "order=7");
        PayViewActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.web_view_pay);
        // The query is sent as the POST body of the url, and the recorder joins them as url?query.
        assertEquals(Arrays.asList("https://example.com/pay?order=7"), PostRecordingWebView.posts(webView));
        assertTrue(shadowOf(webView).getJavascriptInterface("XBLmath") instanceof DorroNexPayJSBridge);

        client(activity, R.id.web_view_pay).onPageFinished(webView, "https://example.com/pay");
        // Finishing the pay page sends exactly one Unity message, "20".
        assertEquals(Arrays.asList("20"), UnityMessages.all());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.view_loading).getVisibility());
        // The exit button is hidden once the page loads, which leaves the bridge call as the way
        // to close.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_exit).getVisibility());

        // The page hands off to a payment app that isn't installed: the pay view stays.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client(activity, R.id.web_view_pay).shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1"));
        assertFalse(activity.isFinishing());

        // Pausing and then resuming posts the page again, giving a second recorded post.
        controller.pause().resume();
        assertEquals(2, PostRecordingWebView.posts(webView).size());

        // The game opens another pay page while this one is open: it loads here.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PayService.openPayView(game, "https://example.com/pay2", "order=8");
        // Runs work posted to the main looper before the third post is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("https://example.com/pay2?order=8", PostRecordingWebView.posts(webView).get(2));
        // No new activity is started, because PayService found the registered view and loaded into
        // it.
        assertEquals(null, shadowOf(game).getNextStartedActivity());

        // The page closes the pay view through the bridge; once destroyed it is forgotten.
        ((DorroNexPayJSBridge) shadowOf(webView).getJavascriptInterface("XBLmath")).closePayView();
        assertTrue(activity.isFinishing());
        // Destroying the finished activity clears PayService's reference, so the next openPayView
        // starts an activity again.
        controller.destroy();
        PayService.openPayView(game, "https://example.com/pay3", "order=9");
        assertNotNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void payPageExitButtonAndLoadErrorCloseItButAFailedImageDoesNot() {
        ActivityController<PayViewActivity> controller = openPayView("https://example.com/pay", "order=7");
        controller.get().findViewById(R.id.btn_exit).performClick();
        assertTrue(controller.get().isFinishing());
        // The destroy is needed before the second openPayView; a view still registered would take
        // the load, and no intent would be started.
        controller.destroy();

        controller = openPayView("https://example.com/pay", "order=7");
        PayViewActivity activity = controller.get();
        failLoading(client(activity, R.id.web_view_pay), activity.findViewById(R.id.web_view_pay), false);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The finished callback that followed the subresource failure still sent "20" once, as a
        // normal finish does.
        assertEquals(Arrays.asList("20"), UnityMessages.all());
        failLoading(client(activity, R.id.web_view_pay), activity.findViewById(R.id.web_view_pay), true);
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // After a main-frame failure, the finished callback sends no second "20".
        assertEquals(Arrays.asList("20"), UnityMessages.all());
        controller.destroy();
    }

    /**
     * Login extras: url, post query, title and the app id.
     */
    private static Intent loginIntent() {
        return new Intent().putExtra(Setting.Url, "https://example.com/login")
                .putExtra(Setting.Query, "appid=wx1").putExtra(Setting.Title, "扫码登录")
                .putExtra(Setting.KeyWeChatAppId, "wx1");
    }

    @Test
    public void loginPagePostsQueryAndSendsTheCodeToUnity() {
        // The device is put online first, because starting offline toasts and finishes, as the
        // next test shows.
        Networks.set(ConnectivityManager.TYPE_WIFI, "WIFI");
        QrcodeLoginActivity activity = Robolectric.buildActivity(QrcodeLoginActivity.class, loginIntent()).setup().get();
        WebView webView = activity.findViewById(R.id.web_view_qrcode_login);
        assertEquals(Arrays.asList("https://example.com/login?appid=wx1"), PostRecordingWebView.posts(webView));
        // The login page never allows mixed http content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        assertEquals("扫码登录", ((TextView) activity.findViewById(R.id.text_qrcode_login_title)).getText().toString());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onLoadResource(webView, "https://example.com/qrcode.png");
        client.shouldOverrideUrlLoading(webView, "https://example.com/other?code=X");
        // Neither a resource load nor a link carrying a code on another path sends anything to
        // Unity or closes the page.
        assertTrue(UnityMessages.all().isEmpty());
        assertFalse(activity.isFinishing());

        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/login?code=C1&state=s"));
        // A link on the login url that carries code=C1 is consumed, sends "30$C1" built from the
        // code and finishes the page; the state parameter is not part of the message.
        assertEquals(Arrays.asList("30$C1"), UnityMessages.all());
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(QrcodeLoginActivity.class, loginIntent()).setup().get();
        // A fresh activity checks that the exit button also finishes the page.
        activity.findViewById(R.id.btn_exit_qrcode_login).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginPageOfflineToastsAndFinishesAndRefreshWaitsForNetwork() {
        // Offline means the active NetworkInfo is null, which Util reports as an empty name.
        Networks.offline();
        QrcodeLoginActivity activity = Robolectric.buildActivity(QrcodeLoginActivity.class, loginIntent()).setup().get();
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // Still offline, this activity posts nothing on start; refresh then toasts the no-network
        // text and posts nothing either.
        activity = Robolectric.buildActivity(QrcodeLoginActivity.class, loginIntent()).setup().get();
        WebView webView = activity.findViewById(R.id.web_view_qrcode_login);
        activity.refresh();
        ShadowLooper.idleMainLooper();
        assertEquals("当前无网络,请检查网络设置!", ShadowToast.getTextOfLatestToast());
        assertTrue(PostRecordingWebView.posts(webView).isEmpty());

        Networks.set(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        // Once a mobile network is up, refresh posts the login url with its query, the first post
        // this view receives.
        activity.refresh();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("https://example.com/login?appid=wx1"), PostRecordingWebView.posts(webView));
    }
}
