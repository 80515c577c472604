// Stand-in for the Facebook Audience Network SDK's ad controller
// (com.facebook.ads.internal.DisplayAdController): it keeps the placement id in a String field.
package com.facebook.ads.internal;

public class DisplayAdController {
    private final String placementId;

    public DisplayAdController(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
