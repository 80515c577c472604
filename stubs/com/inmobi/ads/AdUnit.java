// Stand-in for the InMobi SDK's ad unit (com.inmobi.ads.AdUnit). Traceback reads its fields by type:
// the first non-private long (placement id), the String fields (markup, landing URL, next to a List),
// the AdMarkupType field.
package com.inmobi.ads;

import java.util.ArrayList;
import java.util.List;

public class AdUnit {
    public enum AdMarkupType { AD_MARKUP_TYPE_INM_HTML, AD_MARKUP_TYPE_INM_JSON }

    long placementId;
    private String markup;
    private String landingUrl;
    private List<String> trackingUrls = new ArrayList<String>();
    private AdMarkupType markupType;

    public AdUnit(long placementId, AdMarkupType markupType, String markup, String landingUrl) {
        this.placementId = placementId;
        this.markupType = markupType;
        this.markup = markup;
        this.landingUrl = landingUrl;
    }
}
