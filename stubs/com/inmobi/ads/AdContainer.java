// Stand-in for the InMobi SDK's ad container (com.inmobi.ads.AdContainer), implemented by RenderView.
package com.inmobi.ads;

public interface AdContainer {
}
