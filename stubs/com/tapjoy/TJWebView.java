// Stand-in for the Tapjoy SDK's ad WebView (com.tapjoy.TJWebView): it keeps its WebViewClient in a field, as the
// WebView provider does on a device (Robolectric's WebView keeps it in its shadow only).
package com.tapjoy;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TJWebView extends WebView {
    private WebViewClient client;

    public TJWebView(Context context) {
        super(context);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        this.client = client;
        super.setWebViewClient(client);
    }
}
