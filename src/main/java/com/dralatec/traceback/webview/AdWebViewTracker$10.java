package com.dralatec.traceback.webview;

import com.dralatec.traceback.IntegrationUtils;

import java.lang.reflect.Field;

final class AdWebViewTracker$10 implements IntegrationUtils.FieldGetter {
    private AdWebViewTracker outer;


    AdWebViewTracker$10(AdWebViewTracker this_) {
        outer = this_;
    }

    @Override
    public final Field[] get(Object target) {
        return DeviceUtils.getAllFields(target, true);
    }
}
