/*
 * Once per ValueFetcher, this works out whether a refresh is due and then, when tracking is on,
 * starts the network fetch for one value. When settings load, the first listener for a fetcher
 * asks CoreManager.shouldRefresh, passing the settings timeout and a string rebuilt from a
 * constant. It stores the answer in the fetcher's pending flag and sets its fetched flag. Every
 * listener then reads pending and, if tracking is enabled, hands its url, payload and listener to
 * a new SendTask.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.OnValueReceivedListener;
import com.dralatec.traceback.integrations.inmobi.BlowfishCipher;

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
    public final void onSettingsLoaded(final Settings settings) {
        synchronized (this) {
            // Only the first listener to run for a fetcher computes pending; later listeners,
            // including those re-queued by SendTaskEvent, reuse the stored answer.
            if (!this.fetcher.fetched) {
                final CoreManager instance = CoreManager.getInstance();
                final long requestTimeout = settings.getRequestTimeout();
                // Each int packs two 16-bit chars, high half first, and each pair of ints forms
                // one four-char block.
                final int[] encoded = {2110863598, 75809640, 868290705, 583231334, 2092074159, 277624752, -1450724648, 1768059681, 123568790, 2056732794};
                final int length = 20;
                final char[] block = new char[4];
                final char[] decoded = new char[length];
                // The transform works on its own copy, so nothing it does to the array can reach
                // the static decodeKeys used by later calls.
                final int[] localKeys = decodeKeys.clone();
                int index = 0;
                // The index steps by 2 over 10 ints, giving 5 blocks; the block at index 4, for
                // example, fills decoded[8] through decoded[11].
                while (index < 10) {
                    block[0] = (char) (encoded[index] >>> 16);
                    block[1] = (char) encoded[index];
                    block[2] = (char) (encoded[index + 1] >>> 16);
                    block[3] = (char) encoded[index + 1];
                    BlowfishCipher.transformBlock(block,
                            localKeys, false);
                    decoded[index << 1] = block[0];
                    decoded[(index << 1) + 1] = block[1];
                    decoded[(index << 1) + 2] = block[2];
                    decoded[(index << 1) + 3] = block[3];
                    index += 2;
                }
                // Only the first 19 of the 20 decoded chars form the string; the last one is
                // dropped.
                this.fetcher.pending = instance.shouldRefresh(requestTimeout, new String(decoded, 0, length - 1).intern());
                this.fetcher.fetched = true;
            }
        }
        // This runs outside the lock and reads the fetcher's shared flag, so it applies to both
        // first and repeat listeners.
        if (settings.isTrackingEnabled() && this.fetcher.pending) {
            DeviceUtils.executeTask(new SendTask(this), this.url, this.payload, this.listener);
        }
    }

    private static int[] decodeKeys = {-1014120911, 1655880657, -1525655046, 2014071574, 1758523164, -545175725, 850779075, 841710999, -1388561503, 1709408971, -131916391, 241229714, 1837159768, 1901221562, -640487587, 1938283111, 154955129, -433213057};
}
