// Stand-in for the Ogury/Presage SDK's handler of interstitial and rewarded ad formats
// (io.presage.activities.handlers.LaunchActivityFormatHandler): shows the ad (the "ad" extra's
// NewAd) in a WebView that keeps its client in a field, as the WebView provider keeps it on a device.
package io.presage.activities.handlers;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.presage.activities.PresageActivity;
import io.presage.ads.NewAd;

public class LaunchActivityFormatHandler extends PresageActivity.ActivityHandler {
    public LaunchActivityFormatHandler(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WebView webView = new AdWebView(activity);
        webView.setWebViewClient(new WebViewClient());
        activity.setContentView(webView);
        String ad = activity.getIntent().getStringExtra("ad");
        String content = ad == null ? null : NewAd.fromJsonString(ad).getContent();
        if (content != null) {
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }
    }

    static final class AdWebView extends WebView {
        private WebViewClient client;

        AdWebView(Activity activity) {
            super(activity);
        }

        @Override
        public void setWebViewClient(WebViewClient client) {
            this.client = client;
            super.setWebViewClient(client);
        }
    }
}
