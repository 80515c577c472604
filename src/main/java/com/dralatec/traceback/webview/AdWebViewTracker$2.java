package com.dralatec.traceback.webview;

import android.webkit.WebChromeClient;

import com.dralatec.traceback.IntegrationUtils;

final class AdWebViewTracker$2 implements IntegrationUtils.ObjectFieldChecker {
    private AdWebViewTracker outer;


    AdWebViewTracker$2(AdWebViewTracker this_) {
        outer = this_;
    }

    @Override
    public final boolean check(IntegrationUtils.ObjectField field) {
        return WebChromeClient.class.equals(field.getField().getType());
    }
}
