package com.dralatec.traceback.webview;

import com.dralatec.traceback.IntegrationUtils;

import java.lang.reflect.Field;

final class WebViewTracker2$5 implements IntegrationUtils.FieldGetter {

    private WebViewTracker2 outer;


    WebViewTracker2$5(WebViewTracker2 this_) {
        outer = this_;
    }

    @Override
    public final Field[] get(Object target) {
        return DeviceUtils.getAllFields(target, true);
    }
}
