package com.dralatec.traceback.webview;

import android.webkit.WebViewClient;

import com.dralatec.traceback.IntegrationUtils;

final class AdWebViewTracker$1 implements IntegrationUtils.ObjectFieldChecker {
    private AdWebViewTracker outer;


    AdWebViewTracker$1(AdWebViewTracker this_) {
        outer = this_;
    }

    @Override
    public final boolean check(IntegrationUtils.ObjectField field) {
        return WebViewClient.class.equals(field.getField().getType());
    }
}
