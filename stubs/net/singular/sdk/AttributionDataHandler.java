// Stand-in for the Singular SDK's attribution callback (net.singular.sdk.AttributionDataHandler).
package net.singular.sdk;

import org.json.JSONObject;

public interface AttributionDataHandler {
    void handle(JSONObject attributionData);
}
