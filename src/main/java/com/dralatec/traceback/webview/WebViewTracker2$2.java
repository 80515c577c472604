package com.dralatec.traceback.webview;

import android.webkit.WebChromeClient;

import com.dralatec.traceback.IntegrationUtils;

final class WebViewTracker2$2 implements IntegrationUtils.ObjectFieldChecker {
    private WebViewTracker2 outer;


    WebViewTracker2$2(WebViewTracker2 this_) {
        outer = this_;
    }

    @Override
    public final boolean check(IntegrationUtils.ObjectField field) {
        return WebChromeClient.class.equals(field.getField().getType());
    }
}
