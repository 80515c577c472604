package com.dralatec.traceback.webview;

import com.kochava.base.AttributionListener;
import com.dralatec.traceback.IntegrationUtils;

/**
 * Checks a given field object to determine whether it's an instance of an
 * AttributionListener class instance.
 *
 */
final class ListenerChecker implements IntegrationUtils.ObjectFieldChecker {
    @Override
    public final boolean check(IntegrationUtils.ObjectField field) {
        return AttributionListener.class.isAssignableFrom(
                field.getField().getType()
        );
    }
}
