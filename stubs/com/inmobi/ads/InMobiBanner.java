// Stand-in for the InMobi SDK's banner (com.inmobi.ads.InMobiBanner): a ViewGroup holding its AdUnit;
// the ad's WebView is added to it.
package com.inmobi.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class InMobiBanner extends FrameLayout {
    private AdUnit adUnit;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        adUnit = new AdUnit(placementId, AdUnit.AdMarkupType.AD_MARKUP_TYPE_INM_HTML, null, null);
    }
}
