// Stand-in for the Singular SDK (net.singular.sdk.Singular). init() sets the static initialized flag (its
// first boolean field, read by reflection); receiveAttributionData() is the SDK getting the attribution
// from Singular's server. getAttributionData() hands the data to the handler, now or once it arrives.
package net.singular.sdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class Singular {
    private static boolean initialized;
    private static JSONObject attributionData;
    private static final List<AttributionDataHandler> waiting = new ArrayList<AttributionDataHandler>();

    public static synchronized void init() {
        initialized = true;
    }

    public static void receiveAttributionData(JSONObject data) {
        List<AttributionDataHandler> handlers;
        synchronized (Singular.class) {
            attributionData = data;
            handlers = new ArrayList<AttributionDataHandler>(waiting);
            waiting.clear();
        }
        for (AttributionDataHandler handler : handlers) {
            handler.handle(data);
        }
    }

    public static void getAttributionData(AttributionDataHandler handler) {
        JSONObject data;
        synchronized (Singular.class) {
            data = attributionData;
            if (data == null) {
                waiting.add(handler);
            }
        }
        if (data != null) {
            handler.handle(data);
        }
    }
}
