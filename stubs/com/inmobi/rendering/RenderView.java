// Stand-in for the InMobi SDK's HTML ad view (com.inmobi.rendering.RenderView): the WebView that shows
// an ad unit's markup, and the container that InMobiAdActivity shows.
package com.inmobi.rendering;

import android.content.Context;
import android.webkit.WebView;

import com.inmobi.ads.AdContainer;
import com.inmobi.ads.AdUnit;

public class RenderView extends WebView implements AdContainer {
    private AdUnit adUnit;

    public RenderView(Context context, AdUnit adUnit) {
        super(context);
        this.adUnit = adUnit;
    }
}
