// Stand-in for the InMobi SDK's HTML ad view (com.inmobi.rendering.RenderView): the WebView that shows
// an ad unit's markup, and the container that InMobiAdActivity shows.
package com.inmobi.rendering;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.inmobi.ads.AdContainer;
import com.inmobi.ads.AdUnit;

public class RenderView extends WebView implements AdContainer {
    private AdUnit adUnit;
    // The container the view reports for (itself here); an expanded two-piece ad points at its banner's view.
    private AdContainer referenceContainer = this;
    // The view's client, kept in the view as the WebView provider keeps it on a device.
    private WebViewClient client;

    public RenderView(Context context, AdUnit adUnit) {
        super(context);
        this.adUnit = adUnit;
        setWebViewClient(new WebViewClient());
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        this.client = client;
        super.setWebViewClient(client);
    }
}
