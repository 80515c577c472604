// Stand-in for the Facebook Audience Network SDK's ad interface (com.facebook.ads.Ad).
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
