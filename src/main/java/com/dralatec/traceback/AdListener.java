package com.dralatec.traceback;

public interface AdListener {
    void adDisplayed(String integration, Advertising.AdType adType);

    void adClosed(String integration, Advertising.AdType adType);
}
