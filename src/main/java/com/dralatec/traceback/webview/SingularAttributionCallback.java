/*
 * Receives Singular's attribution JSON, turns it into a string map with jsonToMap and reports it,
 * which also marks the attribution as sent.
 */
package com.dralatec.traceback.webview;

import net.singular.sdk.AttributionDataHandler;

import org.json.JSONObject;

/**
 * Passes Singular attribution data on for reporting.
 *
 */

final class SingularAttributionCallback implements AttributionDataHandler {
    public final void handle(JSONObject singularData) {
        SingularAttribution.reportAttribution(SingularAttribution.jsonToMap(singularData));
    }
}
