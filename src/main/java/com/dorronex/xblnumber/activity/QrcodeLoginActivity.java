/*
 * Shows a QR-code login page in a full-screen WebView and watches each URL it navigates to or
 * loads. When a URL carries a code parameter right after the configured url, it sends "30$" plus
 * the code to Unity and closes. The page is fetched by POSTing the query extra to the url extra,
 * but only when Util.GetNetworkType returns a non-empty value. Page JavaScript can call refresh()
 * through the XBL interface to post again. isJsRefresh tells initWechatCode whether a missing
 * network should only toast (refresh) or close the screen (first load).
 */
package com.dorronex.xblnumber.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.dorronex.xblnumber.Setting;
import com.dorronex.xblnumber.util.Util;
import com.dorronex.xblnumberutil.R;

// 扫码登录页面，取得code后发送给Unity
public class QrcodeLoginActivity extends Activity {

	private WebView wv_wechat_scan;
	private String query;
	private String url;
	private TextView title_view;
	private String title;
	private String weChatAppId;
	private Button btn_exit;
	private ImageView view_loading;
	private boolean isJsRefresh = false;
	private String code_from_server = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen stays on while this activity is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setWindowFlags();
		setContentView(R.layout.qrcode_login_view);
		wv_wechat_scan = findViewById(R.id.web_view_qrcode_login);
		title_view =  findViewById(R.id.text_qrcode_login_title);
		btn_exit = findViewById(R.id.btn_exit_qrcode_login);
		btn_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		weChatAppId = getIntent().getStringExtra(Setting.KeyWeChatAppId);
		url = getIntent().getStringExtra(Setting.Url);
		query = getIntent().getStringExtra(Setting.Query);
		title = getIntent().getStringExtra(Setting.Title);
		view_loading = findViewById(R.id.view_qrcode_loading);
		AnimationDrawable animationDrawable = (AnimationDrawable) view_loading.getDrawable();
		animationDrawable.start();
		// The animation runs but stays hidden until onPageStarted shows it.
		view_loading.setVisibility(View.INVISIBLE);
		title_view.setText(title);
		setupWebview();
		setWebClient();
		initWechatCode();
	}

	private void setWindowFlags() {
		View decorView = getWindow().getDecorView();
		int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		decorView.setSystemUiVisibility(uiOptions);
	}

	@SuppressLint("JavascriptInterface")
	private void setupWebview() {
		if (wv_wechat_scan != null) {
			// The tag marks the WebView as set up, so the settings and the interface are applied
			// at most once.
			if (wv_wechat_scan.getTag() != null) {
				return;
			} 
			wv_wechat_scan.setTag(1);
			final WebSettings settings = wv_wechat_scan.getSettings();
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	            // On API 21 and later, http content inside an https page is blocked.
	            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
	        }
			settings.setJavaScriptEnabled(true);
			settings.setPluginState(WebSettings.PluginState.ON);
			settings.setSupportZoom(true);
			settings.setUseWideViewPort(true);  
			wv_wechat_scan.setInitialScale(50); 
			// Only methods marked @JavascriptInterface, here just refresh, can be called from the
			// page under the name XBL.
			wv_wechat_scan.addJavascriptInterface(this, "XBL");
		}
	}

	private void setWebClient() {
		wv_wechat_scan.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Always returns true, so the WebView never follows links itself: http, https and
				// file URLs are only checked for a code, and other schemes are dropped.
				if (url.startsWith("http:") || url.startsWith("https:")
						|| url.startsWith("file:")) {
					interceptUrlRequest(false, url);
				}
				return true;
			}

			@SuppressLint("NewApi")
			@SuppressWarnings("deprecation")
			@Override
			public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the request instead of going on.
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				view_loading.setVisibility(View.VISIBLE);
				Log.v("Qrcode", "onPageStarted");
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				// Sub-resource URLs are checked too, so a code in any loaded URL ends the login,
				// not just in a navigation.
				interceptUrlRequest(true, url);

				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				view_loading.setVisibility(View.INVISIBLE);
				Log.v("Qrcode", "onPageFinished");
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				view_loading.setVisibility(View.INVISIBLE);
				Log.v("Qrcode", "onReceivedError");
				// Every error reported here closes the screen after a toast.
				loadUrlError();
			}

		});
	}

	private void interceptUrlRequest(boolean resource, String url) {
		if (TextUtils.isEmpty(url))
			return;
		// Needs the configured url followed directly by "?code=". For a URL ending
		// "?code=ab12&state=s", the text after the last '?' is "code=ab12&state=s". That splits
		// into "code=ab12" and "state=s", and the first pair gives the code "ab12".
		if(url.indexOf(this.url+"?code=")>-1){
			String urlQuery = url.substring(url.lastIndexOf("?")+1);
			code_from_server = "";
			if(!TextUtils.isEmpty(urlQuery)){
				String[] params = urlQuery.split("&");
				if(params != null && params.length>0){
					for(int i=0; i<params.length; i++){
						// A value holding '=' is cut at it ("code=a=b" gives "a"), and "code="
						// yields a single element, so it is skipped.
						String[] keyValue = params[i].split("=");
						if(keyValue != null && keyValue.length >=2 && "code".equalsIgnoreCase(keyValue[0]))
						{
							code_from_server = keyValue[1];
							if(!TextUtils.isEmpty(code_from_server)){
								UnityPlayer.UnitySendMessage("Main Camera", "NativeSendMessage", "30$"+code_from_server);
								// finish() does not end the loop, so every non-empty code
								// parameter in the URL is sent.
								finish();
							}
						} 
					}
				}
			}
		}
	}

	private void initWechatCode() {
		String networkType = Util.GetNetworkType(this);
		// An empty network type is treated as having no connection.
		if (TextUtils.isEmpty(networkType)) {
			if (isJsRefresh) {
				Toast.makeText(this,"当前无网络,请检查网络设置!", Toast.LENGTH_SHORT).show();
				isJsRefresh = false;
			} else
				loadUrlError();
			return;
		}
		isJsRefresh = false;
		// The query is posted as the request body, using the platform default charset.
		wv_wechat_scan.postUrl(url, query.getBytes());
	}

	@JavascriptInterface
	public void refresh() {
		// Bridge calls arrive on a WebView background thread, so the flag change and the reload
		// are moved to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isJsRefresh = true;
				initWechatCode();
			}
		});
	}

	/**
	 * Used both by the page error callback and by a first load with no network.
	 */
	private void loadUrlError() {
		view_loading.setVisibility(View.INVISIBLE);
		Toast.makeText(this,"网络异常，加载失败", Toast.LENGTH_LONG).show();
		finish();
	}
}
