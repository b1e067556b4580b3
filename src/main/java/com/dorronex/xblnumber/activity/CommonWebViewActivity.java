/*
 * Shows a titled web page in a WebView behind a loading animation, and closes itself with a toast
 * if the main page fails to load. The URL and title arrive as intent extras keyed by Setting.Url
 * and Setting.Title. Links that are not http or https are handed to other apps through a browsable
 * VIEW intent. isError is set in onReceivedError and checked in onPageFinished, so a main-frame
 * failure ends the activity once loading stops.
 */
package com.dorronex.xblnumber.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorronex.xblnumber.Setting;
import com.dorronex.xblnumber.jsbridge.DorroNexPayJSBridge;
import com.dorronex.xblnumber.util.WebViewSettingUtil;
import com.dorronex.xblnumberutil.R;

// 隐私策略的webview的actiity类
public class CommonWebViewActivity extends Activity{
   private WebView webView;
   private Button btn_exit;
   private TextView text_title;
   private String url;
   private String title;
   private ImageView view_loading;
   private boolean isError = false;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_webview);
		view_loading = findViewById(R.id.view_loading);
		// The layout's view_loading drawable must be an AnimationDrawable, or this cast throws.
		AnimationDrawable ad = (AnimationDrawable) view_loading.getDrawable();
	    ad.start();
		url = getIntent().getStringExtra(Setting.Url);
		title = getIntent().getStringExtra(Setting.Title);
		webView = findViewById(R.id.web_view_privacy);
	    WebViewSettingUtil.setupWebView(webView, getApplication(), new WebViewClient(){
	    	@Override
	    	public boolean shouldOverrideUrlLoading(WebView view, String url){
	    		// URLUtil.isNetworkUrl accepts only http and https, and returning false lets the
	    		// WebView load them itself; any other scheme goes to an outside app.
	    		if(URLUtil.isNetworkUrl(url)){
 		    		return false;
 		    	}
	    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	    		intent.addCategory(Intent.CATEGORY_BROWSABLE);
	    		intent.setComponent(null);
	    		intent.setSelector(null);
	    		try {
	    			CommonWebViewActivity.this.startActivity(intent);
	    		} catch (ActivityNotFoundException e) {
	    			// 没有能打开该链接的应用，留在当前页面
	    		}
 		    	// Returning true stops the WebView from loading the link, even when no app could
 		    	// open it.
 		    	return true;
	    	}
	    	@Override
	    	public void onPageFinished(WebView view, String url){
	    		super.onPageFinished(view, url);
	    		view_loading.setVisibility(View.INVISIBLE);
	    		if(isError){
	    			Toast.makeText(CommonWebViewActivity.this, "网络异常，加载失败", Toast.LENGTH_LONG).show();
        		    finish();	
	    		}
	    	}
	    	@Override
		    public void onReceivedError(WebView view, WebResourceRequest request,WebResourceError error) {
		        super.onReceivedError(view, request, error);
		        // Only main-frame failures count, so a broken image or sub-frame does not close
		        // the page.
		        if (request.isForMainFrame()) {
		            isError = true;
		        }
		    }
	     });
	     DorroNexPayJSBridge js_bridge = new DorroNexPayJSBridge();
	     // The bridge object is reachable from page JavaScript under the name XBLmath.
	     webView.addJavascriptInterface(js_bridge, "XBLmath");
	     view_loading.setVisibility(View.VISIBLE);
	     webView.loadUrl(url);
	     btn_exit = findViewById(R.id.btn_exit_privacy);
	     btn_exit.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
				    finish();				
				}	    	
	    });
	    text_title = findViewById(R.id.text_webview_title);
	    text_title.setText(title);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Child views are removed before destroy(), and the field is cleared so the activity holds
		// no destroyed WebView.
		webView.removeAllViews();
		webView.destroy();
		webView = null;
	}
}
