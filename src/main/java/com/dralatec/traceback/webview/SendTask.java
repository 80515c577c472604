/*
 * A background task that fetches one value and, when the device is offline, arranges to try again
 * once the network returns. Its three arguments are the url, the payload (used as the storage key)
 * and the listener. On an HTTP 200 it parses the JSON body and decrypts one field with
 * ValueFetcher.sharedKey and two other fields. It checks that a charset can encode the result,
 * then stores a non-empty result in CoreManager and posts a SendTaskResult to the main thread.
 * When offline, either before the request or after it fails, it registers a SendTaskEvent for the
 * network-connected event instead; failures while online are only logged.
 */
package com.dralatec.traceback.webview;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.OnValueReceivedListener;

import java.nio.charset.Charset;

import org.json.JSONObject;

final class SendTask extends AsyncTask<Object, Object, Object> {
    private static char[] charTable = {'B', '{', '{', '~', 't', '5', 'p', '8', 'u', 't', ' ', 'O', ']', 'V', 'B', '>', '\u0081', '~', 'm', 'k', '{', '\u0080', 'o', 'l', 'z', '\u007f', '\u0082', '}', 'n', 'l', '8', 'q', 'm', 'D', 'C', 'e', 'n', 'p', 'h', 'e', 'e', 'l', 'J', 'C', 'n', 'q', 'g', 'l', 'L', 'C', 'i', 'h', 'b', 'c', 'j', 'j', 'e', 'e', 'j', 'b', ';', 'G', '5', 'L', '*', '*', 'N', 'n', 'p', 't', 'v', 'q', 'C', '}', 'y', 'x', 'v', 'x', '~', '\u007f', 'x', 'u', 'u', '\u0080', '\u0083', 'y', '~', '\u0087', '\u0086', '|', '|', '+', '_', 'm', 'r', 'u', 'p', 'a', '_', 'j', 't', 'q', '`', '^', 'n', 's', '\u0012', 'I', 'j', 'p', 'q', 'j', 'H', 'L', 'v', 'O', 'G', 'i', 'm', 'o', 'j', 'X', '8', 'K', 's', 'u', 'q', 'H', 'G', 'r', 'u', 'k', 'p'};
    // Counters updated by the obfuscated control flow.
    private static int flowCounter = 0;
    private static int flowToggle = 1;
    /**
     * Kept so SendTaskEvent can reach the original ValueFetcher through callback.fetcher when it
     * re-queues the fetch.
     */
    final FetchListener callback;

    SendTask(final FetchListener fetchListener) {
        super();
        this.callback = fetchListener;
    }

    @Override
    protected final Object doInBackground(final Object... array) {
        final String url = (String) array[0];
        final String key = (String) array[1];
        final OnValueReceivedListener onValueReceivedListener = (OnValueReceivedListener) array[2];
        if (ConnectivityChecker.isConnected()) {
            try {
                final HttpResult response = HttpHelper.get(url);
                // A null response or any status other than 200 skips parsing and falls through to
                // the connectivity check below.
                if (response != null && response.getStatus().getCode() == 200) {
                    final String body = HttpHelper.extractBody(response);
                    final JSONObject jsonObject = new JSONObject(body);
                    final String cipherText = jsonObject.optString(decodeString(new int[]{0, 5, 14, 1}, "\0\1\0\1\1", true).intern());
                    final String decrypted = DeviceUtils.decryptValue(cipherText, ValueFetcher.sharedKey,
                            jsonObject.optString(decodeString(new int[]{5, 2, 1, 1}, "\0\1", true).intern()),
                            jsonObject.optString(decodeString(new int[]{7, 3, 13, 1}, "\0\0\0", false).intern()));
                    // If the named charset's encoder cannot encode the decrypted text, the task
                    // logs the url and stops without storing or notifying.
                    if (!Charset.forName(decodeString(new int[]{10, 5, 9, 1}, "\1\1\1\0\1", false).intern()).newEncoder().canEncode(decrypted)) {
                        TraceLogger.logError(decodeString(new int[]{15, 15, 17, 7}, "\1\1\0\1\1\0\0\1\1\0\0\1\1\1\1", false).intern(),
                                decodeString(new int[]{30, 32, 1, 30}, "\0\1\0\0\0\1\1\1\0\0\0\1\0\1\0\1\1\1\0\1\1\0\1\1\1\0\0\1\0\1\1\1", true).intern() + url
                                        + decodeString(new int[]{62, 10, 6, 2}, "\0\1\1\0\1\0\1\1\1\1", false).intern(), null, false);
                        return null;
                    }
                    // An empty or null result is neither stored nor delivered, so the listener is
                    // never called for it.
                    if (!TextUtils.isEmpty(decrypted)) {
                        CoreManager.getInstance().storeValue(key, decrypted, decodeString(new int[]{72, 19, 19, 15}, "\0\0\1\1\1\1\1\1\1\1\0\0\1\1\1\1\1\1\1", true).intern());
                        // Posting to the main looper makes the listener run on the UI thread, not
                        // on this background thread.
                        new Handler(Looper.getMainLooper()).post(new SendTaskResult(onValueReceivedListener, key, decrypted));
                    }
                    return null;
                }
                // A failed response while still connected is dropped silently, and only loss of
                // connectivity schedules a retry.
                if (ConnectivityChecker.isConnected()) {
                    return null;
                }
                flowCounter = (flowToggle + 3) % 128;
                DeviceUtils.registerLocalEvent(CoreManager.getInstance().getContext(), LocalEventConsts.EVENT_NETWORK_CONNECTED,
                        new SendTaskEvent(this, url, key, onValueReceivedListener));
            } catch (Exception ex) {
                // A request that throws while offline is retried on reconnect, while one that
                // throws online is logged with its exception and given up.
                if (!ConnectivityChecker.isConnected()) {
                    DeviceUtils.registerLocalEvent(CoreManager.getInstance().getContext(), LocalEventConsts.EVENT_NETWORK_CONNECTED,
                            new SendTaskEvent(this, url, key, onValueReceivedListener));
                } else {
                    TraceLogger.logError(decodeString(new int[]{91, 15, 4, 0}, "\0\1\0\0\1\1\1\1\1\1\0\1\1\0\0", false).intern(),
                            decodeString(new int[]{106, 27, 5, 16}, "\1\0\1\1\1\1\0\1\1\0\0\1\1\1\0\1\0\1\0\1\0\0\1\0\1\1\1", true).intern() + url, ex, false);
                }
            }
        } else {
            DeviceUtils.registerLocalEvent(CoreManager.getInstance().getContext(), LocalEventConsts.EVENT_NETWORK_CONNECTED,
                    new SendTaskEvent(this, url, key, onValueReceivedListener));
        }
        return null;
    }

    // Rebuilds an obfuscated string from a slice of the char table: unfolds it, rotates, optionally reverses and shifts it.
    private static String decodeString(final int[] params, final String flags, final boolean reverse) {
        try {
            // Each flag char is '\0' or '\1', so under ISO-8859-1 it becomes a byte of 0 or 1, and
            // flags must have at least length entries.
            final byte[] bytes = flags.getBytes("ISO-8859-1");
            // params holds the char table offset, the slice length, the amount subtracted from
            // each char, and the rotation count.
            final int offset = params[0];
            final int length = params[1];
            final int shift = params[2];
            final int rotation = params[3];
            final char[] source = new char[length];
            System.arraycopy(charTable, offset, source, 0, length);
            char[] chars;
            if (bytes == null) {
                chars = source;
            } else {
                chars = new char[length];
                char previous = '\0';
                // Each output char is twice its source char, plus the flag bit, minus the previous
                // output char; for example, sources 10 and 12 with flags 1 and 0 give 21, then 24
                // - 21 = 3.
                for (int i = 0; i < length; i++) {
                    if (bytes[i] == 1) {
                        flowToggle = (flowCounter + 5) % 128;
                        chars[i] = (char) ((source[i] << 1) + 1 - previous);
                    } else {
                        chars[i] = (char) ((source[i] << 1) - previous);
                    }
                    previous = chars[i];
                }
            }
            // Rotation moves the first rotation chars to the end, so a rotation of 1 turns abcde
            // into bcdea; it must happen before the reversal for the result to match.
            if (rotation > 0) {
                final char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                System.arraycopy(copy, 0, chars, length - rotation, rotation);
                System.arraycopy(copy, rotation, chars, 0, length - rotation);
            }
            if (reverse) {
                final char[] reversed = new char[length];
                for (int i = 0; i < length; i++) {
                    flowToggle = (flowCounter + 17) % 128;
                    reversed[i] = chars[length - i - 1];
                }
                chars = reversed;
            }
            if (shift > 0) {
                flowToggle = (flowCounter + 5) % 128;
                for (int i = 0; i < length; i++) {
                    flowToggle = (flowCounter + 69) % 128;
                    // The subtracted amount is params[2], the same value as shift.
                    chars[i] -= params[2];
                }
            }
            return new String(chars);
        } catch (Throwable thrown) {
            // The only checked exception here comes from getBytes, and it is rethrown unchanged
            // without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original throwable propagates, and the
        // return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
