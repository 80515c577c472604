// Stand-in for the InMobi SDK's native asset (com.inmobi.ads.NativeAsset): an asset and its JSON
// description (Traceback reads the JSONObject field by type).
package com.inmobi.ads;

import org.json.JSONObject;

public class NativeAsset {
    private JSONObject json;

    public NativeAsset(JSONObject json) {
        this.json = json;
    }
}
