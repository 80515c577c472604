// Stand-in for the InMobi SDK's banner (com.inmobi.ads.InMobiBanner): a ViewGroup holding its AdUnit;
// it shows the ad in a RenderView, its child.
package com.inmobi.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.inmobi.rendering.RenderView;

public class InMobiBanner extends FrameLayout {
    private AdUnit adUnit;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        adUnit = new AdUnit(placementId, AdUnit.AdMarkupType.AD_MARKUP_TYPE_INM_HTML, null, null);
        addView(new RenderView(context, adUnit));
    }
}
