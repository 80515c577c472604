// Stand-in for the Facebook Audience Network SDK's banner (com.facebook.ads.AdView): a ViewGroup that
// holds the ad's WebView, its AdListener and its DisplayAdController (which keeps the placement id).
// A click on the banner is reported to the listener as the SDK's own onAdClicked.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.internal.DisplayAdController;

public class AdView extends RelativeLayout implements Ad {
    private final DisplayAdController adController;
    private AdListener adListener;

    public AdView(Context context, String placementId) {
        super(context);
        adController = new DisplayAdController(placementId);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked(AdView.this);
                }
            }
        });
    }

    @Override
    public String getPlacementId() {
        return adController.getPlacementId();
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}
