/*
 * WebView shadow that keeps a per-view list of posted requests, which tests read back through the
 * static posts helper.
 */
package com.dorronex.xblnumber;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadow.api.Shadow;

// Robolectric's ShadowWebView ignores postUrl: this one records each post as "url?body".
@Implements(WebView.class)
public class PostRecordingWebView extends ShadowWebView {
    public final List<String> posts = new ArrayList<>();

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        // The body bytes are decoded with the platform default charset; "order=7" posted to
        // ".../pay" is stored as ".../pay?order=7".
        posts.add(url + "?" + new String(postData));
    }

    public static List<String> posts(WebView webView) {
        // Shadow.extract gives this class only when the test is configured with it as a shadow;
        // the returned list is the live field.
        return ((PostRecordingWebView) Shadow.extract(webView)).posts;
    }
}
