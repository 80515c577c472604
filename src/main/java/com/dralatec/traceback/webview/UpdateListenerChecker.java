package com.dralatec.traceback.webview;

import com.kochava.base.AttributionUpdateListener;
import com.dralatec.traceback.IntegrationUtils;

/**
 * Checks a given field object to determine whether it's an instance of an
 * AttributionUpdateListener class instance.
 *
 */
final class UpdateListenerChecker implements IntegrationUtils.ObjectFieldChecker {
    @Override
    public final boolean check(IntegrationUtils.ObjectField field) {
        return AttributionUpdateListener.class.isAssignableFrom(
                field.getField().getType()
        );
    }
}
