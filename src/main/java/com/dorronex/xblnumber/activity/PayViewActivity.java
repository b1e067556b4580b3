/*
 * Shows a payment page by POSTing a query string to a URL in a WebView, and registers itself with
 * PayService so that service can reach and close it. The URL and query come from intent extras
 * first and can be replaced later through load(). reload clears isError and needReload;
 * onReceivedError sets isError, and onPause sets needReload so the form is posted again on the
 * next onResume. When a page finishes, a failed main frame closes the view through PayService;
 * otherwise a message is sent to Unity.
 */
package com.dorronex.xblnumber.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.dorronex.xblnumber.Setting;
import com.dorronex.xblnumber.jsbridge.DorroNexPayJSBridge;
import com.dorronex.xblnumber.service.PayService;
import com.dorronex.xblnumber.util.WebViewSettingUtil;
import com.dorronex.xblnumberutil.R;

public class PayViewActivity extends Activity {
	
	private WebView webView;
	private Button btn_exit;
	private String url;
	private String query;
	private ImageView view_loading;
	private boolean isError = false;
	/**
	 * Created when the activity is constructed, so posted tasks run on that thread's looper.
	 */
	private Handler handler = new Handler();
	private boolean needReload;
	/**
	 * May be called from outside; reload is posted through the Handler rather than called
	 * directly, so WebView work happens on the handler's thread.
	 */
	public void load(String url,String query){
		this.url = url;
		this.query = query;
		handler.post(new Runnable() {
			@Override
			public void run() {
				reload();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_view);
		view_loading = findViewById(R.id.view_loading);
		AnimationDrawable ad = (AnimationDrawable) view_loading.getDrawable();
	    ad.start();
	    PayService.setPayView(this);
		url = getIntent().getStringExtra(Setting.Url);
		query = getIntent().getStringExtra(Setting.Query);
		// initView must run before reload, which uses webView, and before any page can finish,
		// since onPageFinished touches btn_exit.
		initView();
		btn_exit = findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayService.closePayView();
			}
		});
		// needReload starts false, so the onResume that follows onCreate does not post a second
		// time.
		reload();
	}
	
	private void initView(){
		webView = findViewById(R.id.web_view_pay);
		WebViewSettingUtil.setupWebView(webView, getApplication(), new WebViewClient(){
			 @Override
			 public boolean shouldOverrideUrlLoading(WebView view, String url){
		    	 if(URLUtil.isNetworkUrl(url)){
	 		    		return false;
	 		     }
	 		     Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	 		     intent.addCategory(Intent.CATEGORY_BROWSABLE);
	 		     intent.setComponent(null);
	 		     intent.setSelector(null);
	 		     try {
	 		    	 PayViewActivity.this.startActivity(intent);
	 		     } catch (ActivityNotFoundException e) {
	 		    	 // 没有能打开该链接的应用，留在支付页面
	 		     }
	 		     return true;
	        }
		    @Override
			public void onPageFinished(WebView view, String url){
				super.onPageFinished(view, url);
				view_loading.setVisibility(View.INVISIBLE);
				// The exit button is hidden after every finished page, so it can only be pressed
				// until the first page finishes.
				btn_exit.setVisibility(View.INVISIBLE);
				if(isError){
						Toast.makeText(PayViewActivity.this, "网络异常，加载失败", Toast.LENGTH_LONG).show();
						PayService.closePayView();
				}else{
					UnityPlayer.UnitySendMessage("Main Camera", "NativeSendMessage", "20");   
				 }
			 }
			 @Override
			  public void onReceivedError(WebView view, WebResourceRequest request,WebResourceError error) {
			       super.onReceivedError(view, request, error);
			       if (request.isForMainFrame()) {
			    	   isError = true;
			       }
			  }
			});
		DorroNexPayJSBridge js_bridge = new DorroNexPayJSBridge();
	    webView.addJavascriptInterface(js_bridge, "XBLmath");
	}
	
	private void reload() {
		needReload = false;
		isError = false;
		view_loading.setVisibility(View.VISIBLE);
		// The query string is sent as the POST body, turned into bytes with the platform default
		// charset.
		webView.postUrl(url, query.getBytes());
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Any pause, including leaving for an outside app from shouldOverrideUrlLoading, makes the
		// next resume post the form again.
		needReload = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(needReload){
			reload();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.removeAllViews();
		webView.destroy();
		webView = null;
		// PayService is told on every destroy, whatever ended the activity.
		PayService.closePayViewByUnknowMethod();
	}
}
