/*
 * Applies one fixed set of WebSettings to the given WebView, then installs the caller's
 * WebViewClient. The settings enable JavaScript, DOM storage and databases, keep an 8 MB app cache
 * in the application's cache directory, and turn on zoom support.
 */
package com.dorronex.xblnumber.util;

import android.app.Application;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;


public class WebViewSettingUtil {
    public static void setupWebView(WebView webView, Application application, WebViewClient webViewClient) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // 8 * 1024 * 1024 = 8,388,608 bytes caps the app cache at 8 MB.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(application.getCacheDir().getAbsolutePath());

        webSettings.setDatabaseEnabled(true);
        // setMediaPlaybackRequiresUserGesture exists only from API 17 (JELLY_BEAN_MR1), so older
        // devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // 设置是否支持变焦
        webSettings.setSupportZoom(true);
        // A text zoom of 100 renders page text at 100% scale.
        webSettings.setTextZoom(100);



        webView.setWebViewClient(webViewClient);
    }
}
