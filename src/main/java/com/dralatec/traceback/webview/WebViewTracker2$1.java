package com.dralatec.traceback.webview;

import android.webkit.WebViewClient;

import com.dralatec.traceback.IntegrationUtils;

final class WebViewTracker2$1 implements IntegrationUtils.ObjectFieldChecker {
    private WebViewTracker2 outer;


    WebViewTracker2$1(WebViewTracker2 this_) {
        outer = this_;
    }

    @Override
    public final boolean check(IntegrationUtils.ObjectField field) {
        return WebViewClient.class.equals(field.getField().getType());
    }
}
