package com.dralatec.traceback.webview;

import com.dralatec.traceback.IntegrationUtils;

import java.lang.reflect.Field;

/**
 * Returns all fields of a target Java object.
 *
 */
final class AttributionFieldGetter implements IntegrationUtils.FieldGetter {
    @Override
    public final Field[] get(Object object) {
        return IntegrationUtils.getFields(object, true);
    }

}
