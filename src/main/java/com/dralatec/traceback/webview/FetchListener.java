package com.dralatec.traceback.webview;

import com.dralatec.traceback.OnValueReceivedListener;

final class FetchListener implements SettingsListener {
    final ValueFetcher fetcher;
    private OnValueReceivedListener listener;
    private String payload;
    private String url;

    FetchListener(final ValueFetcher fetcher, final String url, final String payload, final OnValueReceivedListener listener) {
        super();
        this.fetcher = fetcher;
        this.url = url;
        this.payload = payload;
        this.listener = listener;
    }

    @Override
    public final void onSettingsLoaded(final Settings2 settings) {
        synchronized (this) {
            if (!this.fetcher.fetched) {
                final ValueFetcher fetcher = this.fetcher;
                final CoreManager instance = CoreManager.getInstance();
                final long requestTimeout = settings.getRequestTimeout();
                final int[] encoded = {};
                final int length = 20;
                final char[] block = new char[4];
                final char[] decoded = new char[length];
                final int[] localKeys = decodeKeys.clone();
                int index = 0;
                while (index < 10) {
                    block[0] = (char) (encoded[index] >>> 16);
                    block[1] = (char) encoded[index];
                    block[2] = (char) (encoded[index + 1] >>> 16);
                    block[3] = (char) encoded[index + 1];
                    CharCipher.decrypt(block,
                            localKeys);
                    decoded[index << 1] = block[0];
                    decoded[(index << 1) + 1] = block[1];
                    decoded[(index << 1) + 2] = block[2];
                    decoded[(index << 1) + 3] = block[3];
                    index += 2;
                }
                fetcher.pending = instance.shouldRefresh(requestTimeout, new String(decoded, 0, length - 1).intern());
                this.fetcher.fetched = true;
            }
        }
        if (settings.isTrackingEnabled() && this.fetcher.pending) {
            DeviceUtils.executeTask(new SendTask(this), this.url, this.payload, this.listener);
        }
    }

    private static int[] decodeKeys = {};
}
