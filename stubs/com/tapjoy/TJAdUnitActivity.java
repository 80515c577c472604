// Stand-in for the Tapjoy SDK's ad activity (com.tapjoy.TJAdUnitActivity): shows the ad's WebView, loading
// the HTML of the EXTRA_AD_CONTENT extra when there is one.
package com.tapjoy;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TJAdUnitActivity extends Activity {
    public static final String EXTRA_AD_CONTENT = "ad_content";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new TJWebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String content = getIntent().getStringExtra(EXTRA_AD_CONTENT);
        if (content != null) {
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }
    }
}
