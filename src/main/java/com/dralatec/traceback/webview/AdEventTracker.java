/*
 * Tracks ad lifecycle events from the local event bus, adds derived fields to each JSON event, and
 * forwards it to CoreManager under a name decoded from one shared character table.
 * registerListeners connects each local event to a handler. Handlers update per-ad-hash state
 * (shown ads, click counts, video play counts, started flags) and one display start time that
 * every ad shares, then pass the event through sendEvent. Store-link clicks leave a record in
 * CoreManager's store keyed by package; trackInstalledPackages later matches installed apps
 * against those records, reports the elapsed time, and removes matched and expired records. Only
 * the transformer set is guarded by the instance lock.
 */
package com.dralatec.traceback.webview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.dralatec.traceback.AdListener;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.Advertising.AdType;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.integrations.inmobi.BlowfishCipher;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdEventTracker {

    /**
     * 604,800,000 ms. It is both the lifetime of a stored package record and the amount subtracted
     * from a record's expiry to recover the moment the record was made.
     */
    private static final long sevenDays = TimeUnit.DAYS.toMillis(7);

    /**
     * A single start time shared by all ads. Only a full-screen display (or resetDisplayTimer)
     * moves it, so the display duration of any later non-inline event is measured from the most
     * recent such display.
     */
    private long displayStartTime = System.currentTimeMillis();
    /**
     * Timestamp of the last close. Starts at 0, so the first close with a real timestamp always
     * passes the 2000 ms gap check in onAdClosed.
     */
    private long lastCloseTime = 0;
    /**
     * Ad hashes seen displayed and not yet closed. onAdDisplayed checks it to drop repeat
     * full-screen displays, and the safe-mode paths check it to decide whether to create a display
     * event first.
     */
    private HashSet displayedAds = new HashSet();
    /**
     * Per-hash click counter. onAdDisplayed resets it to 0 and each non-redirect click adds one.
     */
    private HashMap clickCounts = new HashMap();
    /**
     * Per-hash video play counter. A full-screen display resets it to 0, and it is written into an
     * event only once it exceeds 1.
     */
    private HashMap impressionCounts = new HashMap();
    /**
     * Per-hash flag set when a video start is seen. onVideoCompleted uses it so that one start
     * plus its completion counts as a single play.
     */
    private HashMap rewardedFlags = new HashMap();
    /**
     * Transformers whose output is merged into every outgoing event. A set, so a repeated add of
     * an equal instance is ignored and the merge order is whatever the HashSet iteration gives.
     */
    private HashSet transformers = new HashSet();
    private AdListener listener;
    // Rolling counters advanced along the event paths; they never change a result.
    private static int sequenceA = 0;
    private static int sequenceB = 1;
    /**
     * Filled once by initStatics from the static block. decodeString reads both this table and
     * decodeKey, so neither may be touched before class initialisation completes.
     */
    private static char[] encodedData;
    private static long decodeKey;
    /**
     * Hook for callers to add fields to an event. A null result contributes nothing; a non-null
     * object is merged into the event.
     */
    public interface JsonTransformer {
        JSONObject transform(JSONObject jsonObject);
    }

    /**
     * Common exit for every handler. It removes internal keys, applies transformers, moves the
     * integration and IV values into a separate extras object, and hands both objects to
     * CoreManager. A JSONException only produces a log line that includes the event name, and the
     * event is not dispatched.
     */
    private void sendEvent(String eventName, JSONObject event) {
        // An empty ad hash is removed rather than sent. optString with the "" fallback treats a
        // missing key and an empty value alike.
        if (event.optString(LocalEventConsts.EVENT_KEY_AD_HASH, "").equals("")) {
            event.remove(LocalEventConsts.EVENT_KEY_AD_HASH);
        }
        event.optBoolean(LocalEventConsts.EVENT_KEY_USE_SAFE_MODE, false);
        // The safe-mode flag only steers handling inside this class (onAdClicked, onAdClosed), so
        // it is removed before dispatch.
        event.remove(LocalEventConsts.EVENT_KEY_USE_SAFE_MODE);
        // Transformers run while the integration and IV keys are still in the event, so they can
        // read them. Anything a transformer merges under those keys is then moved to extras.
        applyTransformers(event);
        try {
            JSONObject extras = new JSONObject();
            // JSONObject.remove returns the removed value or null, and put with a null value
            // stores nothing, so extras only gets the keys the event actually had.
            extras.put(LocalEventConsts.EVENT_KEY_INTEGRATION, event.remove(LocalEventConsts.EVENT_KEY_INTEGRATION));
            extras.put(LocalEventConsts.EVENT_KEY_IV, event.remove(LocalEventConsts.EVENT_KEY_IV));
            CoreManager.getInstance().dispatchEvent(eventName, event, extras);
        } catch (JSONException e) {
            // The slice at offset 0, length 15, key 0 is the log tag used by every error path in
            // this class.
            String tag = decodeString(15, 0, (char) 0x0000).intern();
            String message = decodeString(39, 15, (char) 0x4b85).intern();
            LogUtils.LogError(tag, message + eventName);
        }
    }

    /**
     * Locks the same monitor as addTransformer, so the set is not changed mid-iteration. Each
     * transformer receives the event with the previous transformers' output already merged in.
     */
    private synchronized void applyTransformers(JSONObject event) {
        Iterator it = this.transformers.iterator();
        while (it.hasNext()) {
            JSONObject transformed = ((JsonTransformer) it.next()).transform(event);
            if (transformed != null) {
                DeviceUtils.mergeJson(event, transformed);
            }
        }
    }

    // Decodes an obfuscated string from the shared character table.
    private static String decodeString(int length, int offset, char key) {
        // Builds a string of length characters from table entries offset through offset+length-1.
        // For example, (15, 0, 0) reads entries 0 to 14.
        char[] chars = new char[length];
        // The char comparison is true exactly when index < length, so the loop visits each
        // position once.
        for (int index = 0; (index < length ? 'H' : '?') == 'H'; index++) {
            sequenceA = (sequenceB + 9) % 128;
            // Each output char is the table char XOR (index * decodeKey) XOR key, and the char
            // cast keeps the low 16 bits. A key of 0 leaves only the index-based mask.
            chars[index] = (char) ((encodedData[offset + index] ^ (index * decodeKey)) ^ key);
        }
        return new String(chars);
    }

    /**
     * Binds each of the 18 local event names to the handler with the matching name, or to
     * resetDisplayTimer. The anonymous receivers keep a reference to this tracker for as long as
     * the registrations last.
     */
    public final void registerListeners(Context context) {
        final AdEventTracker adEventTracker = this ;
        DeviceUtils.registerEventReceiver(context, LocalEventConsts.EVENT_START_DISPLAY_TIMER, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject event, Object... args) {
                adEventTracker.resetDisplayTimer();
            }
        });
        DeviceUtils.registerEventReceiver(context, LocalEventConsts.EVENT_AD_DISPLAYED, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject event, Object... args) {
                adEventTracker.onAdDisplayed(event);
            }
        });
        DeviceUtils.registerEventReceiver(context, LocalEventConsts.EVENT_AD_DISPLAYED_CANCEL, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject event, Object... args) {
                adEventTracker.onAdDisplayedCancel(event);
            }
        });
        DeviceUtils.registerEventReceiver(context, LocalEventConsts.EVENT_IMP_EXTRA, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject event, Object... args) {
                adEventTracker.onImpExtra(event);
            }
        });
        DeviceUtils.registerEventReceiver(context, LocalEventConsts.EVENT_AD_CREDITED, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject event, Object... args) {
                adEventTracker.onAdCredited(event);
            }
        });
        DeviceUtils.registerEventReceiver(context, LocalEventConsts.EVENT_AD_REWARDED, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject event, Object... args) {
                adEventTracker.onAdRewarded(event);
            }
        });
        DeviceUtils.registerEventReceiver(context, LocalEventConsts.EVENT_AD_CLICKED, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject event, Object... args) {
                adEventTracker.onAdClicked(event);
            }
        });
        DeviceUtils.registerEventReceiver(context, LocalEventConsts.EVENT_AD_COLLAPSED, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject event, Object... args) {
                adEventTracker.onAdCollapsed(event);
            }
        });
        DeviceUtils.registerEventReceiver(context, LocalEventConsts.EVENT_AD_EXPANDED, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject event, Object... args) {
                adEventTracker.onAdExpanded(event);
            }
        });
        DeviceUtils.registerEventReceiver(context, LocalEventConsts.EVENT_I_CLICKED, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject event, Object... args) {
                adEventTracker.onIClicked(event);
            }
        });
        DeviceUtils.registerEventReceiver(context, LocalEventConsts.EVENT_CLICK_EXTRA, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject event, Object... args) {
                adEventTracker.onClickExtra(event);
            }
        });
        DeviceUtils.registerEventReceiver(context, LocalEventConsts.EVENT_AD_CLOSED, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject event, Object... args) {
                adEventTracker.onAdClosed(event);
            }
        });
        DeviceUtils.registerEventReceiver(context, LocalEventConsts.EVENT_VIDEO_STARTED, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject event, Object... args) {
                adEventTracker.onVideoStarted(event);
            }
        });
        DeviceUtils.registerEventReceiver(context, LocalEventConsts.EVENT_VIDEO_SKIPPED, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject event, Object... args) {
                adEventTracker.onVideoSkipped(event);
            }
        });
        DeviceUtils.registerEventReceiver(context, LocalEventConsts.EVENT_VIDEO_COMPLETED, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject event, Object... args) {
                adEventTracker.onVideoCompleted(event);
            }
        });
        DeviceUtils.registerEventReceiver(context, LocalEventConsts.EVENT_BROWSER_DISPLAYED, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject event, Object... args) {
                adEventTracker.onBrowserDisplayed(event);
            }
        });
        DeviceUtils.registerEventReceiver(context, LocalEventConsts.EVENT_BROWSER_CLICKED, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject event, Object... args) {
                adEventTracker.onBrowserClicked(event);
            }
        });
        DeviceUtils.registerEventReceiver(context, LocalEventConsts.EVENT_BROWSER_CLOSED, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject event, Object... args) {
                adEventTracker.onBrowserClosed(event);
            }
        });
    }

    /**
     * The listener may be null; onAdDisplayed and onAdClosed check it before each call.
     */
    public final void setListener(AdListener adListener) {
        this.listener = adListener;
    }

    public final synchronized void addTransformer(JsonTransformer transformer) {
        this.transformers.add(transformer);
    }

    /**
     * Restarts display timing at the current wall-clock time for all ads, not only one.
     */
    public final void resetDisplayTimer() {
        this.displayStartTime = System.currentTimeMillis();
    }

    /**
     * Records that an ad was shown. It resets the per-ad counters and notifies the listener, then
     * sends the display event unless the event has the do-not-send key. Full-screen repeats of a
     * hash still in displayedAds are dropped unless force-send is set. Inline types (banner,
     * native, native HTML, external) are re-reported on every display.
     */
    public final void onAdDisplayed(JSONObject event) {
        String adHash = event.optString(LocalEventConsts.EVENT_KEY_AD_HASH, "");
        boolean forceSend = event.optBoolean(LocalEventConsts.EVENT_KEY_FORCE_SEND_EVENT);
        // Both keys are removed before anything else, so a forwarded or copied event never carries
        // a stale force flag or display duration into the display event.
        event.remove(LocalEventConsts.EVENT_KEY_FORCE_SEND_EVENT);
        event.remove(LocalEventConsts.EVENT_KEY_TIME_DISPLAYED);
        int adType = event.optInt(LocalEventConsts.EVENT_KEY_AD_TYPE);
        // External ads get a fixed suffix on their hash, and the suffixed hash is written back.
        // Every map and set below is therefore keyed by the suffixed form for this type.
        if (AdType.fromInt(adType) == AdType.EXTERNAL) {
            adHash = adHash + decodeString(4, 54, (char) 0x0000).intern();
            try {
                event.put(LocalEventConsts.EVENT_KEY_AD_HASH, adHash);
            } catch (JSONException e) {
                // the event keeps its previous hash
            }
        }
        // Dedup step. The hash is in displayedAds and force-send is off. A full-screen type stops
        // here. An inline type falls through and is handled as a new display.
        if (!forceSend && this.displayedAds.contains(adHash)) {
            sequenceA = (sequenceB + 45) % 128;
            AdType type = AdType.fromInt(adType);
            if (!(type == AdType.BANNER || type == AdType.NATIVE || type == AdType.NATIVE_HTML || type == AdType.EXTERNAL)) {
                return;
            }
        }
        // Each accepted display restarts click counting at 0, so the "more than one click" field
        // in onAdClicked refers to clicks since the latest display.
        this.clickCounts.put(adHash, 0);
        AdType displayedType = AdType.fromInt(adType);
        // Only full-screen types move the shared start time, using the event timestamp or now. For
        // example, a display at 1,000 followed by a close at 4,500 gives a 3,500 ms duration in
        // applyDisplayTime.
        if (!(displayedType == AdType.BANNER || displayedType == AdType.NATIVE || displayedType == AdType.NATIVE_HTML || displayedType == AdType.EXTERNAL)) {
            sequenceA = (sequenceB + 41) % 128;
            this.displayStartTime = event.optLong(LocalEventConsts.EVENT_KEY_TIMESTAMP, System.currentTimeMillis());
            this.impressionCounts.put(adHash, 0);
            this.rewardedFlags.put(adHash, false);
        }
        // Added even when do-not-send suppresses the event, so the dedup and safe-mode checks
        // still see the ad as shown.
        this.displayedAds.add(adHash);
        if (!event.has(LocalEventConsts.EVENT_KEY_DO_NOT_SEND_EVENT)) {
            sequenceA = (sequenceB + 43) % 128;
            if (this.listener != null) {
                sequenceA = (sequenceB + 99) % 128;
                this.listener.adDisplayed(event.optString(LocalEventConsts.EVENT_KEY_INTEGRATION), AdType.fromInt(adType));
            }
            // The advertiser id is derived before dispatch so that the listener call above and the
            // event sent below refer to the same ad; the listener call does not receive the id.
            resolveAdvertiserId(event);
            sendEvent(decodeString(12, 58, (char) 0x196c).intern(), event);
        }
    }

    /**
     * Forwarded unchanged apart from sendEvent's own key removals.
     */
    public final void onAdDisplayedCancel(JSONObject event) {
        sendEvent(decodeString(19, 70, (char) 0x0000).intern(), event);
    }

    /**
     * Adds display time and advertiser id, moves the timestamp 5 ms later, and sends the event
     * about 5 ms afterwards. The shift and the delay use the same 5 ms.
     */
    public final void onImpExtra(JSONObject event) {
        applyDisplayTime(event);
        resolveAdvertiserId(event);
        try {
            // Only an existing timestamp is shifted; an event without one stays without one.
            if (event.has(LocalEventConsts.EVENT_KEY_TIMESTAMP)) {
                event.put(LocalEventConsts.EVENT_KEY_TIMESTAMP, event.optLong(LocalEventConsts.EVENT_KEY_TIMESTAMP) + 5);
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(15, 0, (char) 0x0000).intern(), decodeString(23, 89, (char) 0x3f45).intern(), e);
        }
        AdEventTracker adEventTracker = this ;
        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one. The same event object is sent later, so changes made to it by the caller
        // in the meantime are included.
        new Handler().postDelayed(new SafeRunnable() {

            // Key schedule passed to BlowfishCipher.transformBlock to turn the encoded ints below
            // into the event name.
            private final int[] table = {901281531, 1590751287, 1528993166, -1294480766, 682535535, -890396305, 1146745237, 2029827436, 441862628, -685095851, -957236256, -1741759845, -491548158, 330951137, 1963203518, -1199864202, 1309098117, 1656675211};

            @Override
            public final void safeRun() {
                int[] encoded = {1672385776, -927503153, -1806820773, 2128888375, 1332021358, -846861894};
                char[] block = new char[4];
                char[] name = new char[12];
                // The cipher works on a clone, so the field array is never handed to
                // transformBlock.
                int[] key = table.clone();
                int i = 0;
                // Runs for i = 0, 2 and 4. Each pass splits encoded[i] and encoded[i+1] into four
                // 16-bit chars (high half first), deciphers them as one block, and stores them at
                // name[2i] to name[2i+3]. The passes fill 0–3, 4–7 and 8–11.
                while ((i < 6 ? 7 : '>') == 7) {
                    block[0] = (char) (encoded[i] >>> 16);
                    block[1] = (char) encoded[i];
                    block[2] = (char) (encoded[i + 1] >>> 16);
                    block[3] = (char) encoded[i + 1];
                    BlowfishCipher.transformBlock(block, key, false);
                    name[i << 1] = block[0];
                    name[(i << 1) + 1] = block[1];
                    name[(i << 1) + 2] = block[2];
                    name[(i << 1) + 3] = block[3];
                    i += 2;
                }
                // Only the first 9 of the 12 deciphered chars form the event name.
                adEventTracker.sendEvent(new String(name, 0, 9).intern(), event);
            }
        }, 5);
    }

    /**
     * Forwarded with no enrichment beyond sendEvent's own steps.
     */
    public final void onAdCredited(JSONObject event) {
        sendEvent(decodeString(11, 112, (char) 0x8ca0).intern(), event);
    }

    /**
     * Adds display time before sending so the event carries the display duration of a full-screen
     * ad.
     */
    public final void onAdRewarded(JSONObject event) {
        applyDisplayTime(event);
        sendEvent(decodeString(11, 123, (char) 0x7dd8).intern(), event);
    }

    /**
     * Resolves the ad's package, adds the display duration for full-screen types if absent, and
     * sends. If the ad type is missing, getInt throws: the error is logged, the duration is
     * skipped, and the event is still sent.
     */
    public final void onClickExtra(JSONObject event) {
        resolvePackageName(event);
        try {
            AdType type = AdType.fromInt(event.getInt(LocalEventConsts.EVENT_KEY_AD_TYPE));
            boolean notInline = !(type == AdType.BANNER || type == AdType.NATIVE || type == AdType.NATIVE_HTML || type == AdType.EXTERNAL);
            // An existing duration is kept; it is only computed when missing, and only for
            // non-inline types.
            if (!event.has(LocalEventConsts.EVENT_KEY_TIME_DISPLAYED)) {
                if (notInline) {
                    event.put(LocalEventConsts.EVENT_KEY_TIME_DISPLAYED, event.optLong(LocalEventConsts.EVENT_KEY_TIMESTAMP, System.currentTimeMillis()) - this.displayStartTime);
                }
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(15, 0, (char) 0x0000).intern(), decodeString(50, 134, (char) 0x0000).intern());
        }
        sendEvent(decodeString(11, 184, (char) 0x7340).intern(), event);
    }

    /**
     * Counts the click, enriches the event, and sends it as a click or as a redirect. In safe
     * mode, a display event is first created for a full-screen ad that was never seen displayed.
     */
    public final void onAdClicked(JSONObject event) {
        // Copied before any change, so a display created by safe mode is built from the event as
        // it arrived, without click-only fields.
        JSONObject eventCopy = DeviceUtils.copyJson(event);
        String adHash = event.optString(LocalEventConsts.EVENT_KEY_AD_HASH, "");
        boolean isRedirect = event.optBoolean(LocalEventConsts.EVENT_KEY_IS_REDIRECT);
        // Redirect clicks do not count. A hash with no entry starts from 0, so the first click
        // stores 1.
        if (!isRedirect) {
            Object count = this.clickCounts.get(adHash);
            int clicks;
            if (count == null) {
                clicks = 0;
            } else {
                clicks = ((Integer) count).intValue();
            }
            this.clickCounts.put(adHash, clicks + 1);
        }
        resolveAdvertiserId(event);
        resolvePackageName(event);
        boolean notInline = false;
        try {
            AdType type = AdType.fromInt(event.getInt(LocalEventConsts.EVENT_KEY_AD_TYPE));
            notInline = !(type == AdType.BANNER || type == AdType.NATIVE || type == AdType.NATIVE_HTML || type == AdType.EXTERNAL);
            if (!event.has(LocalEventConsts.EVENT_KEY_TIME_DISPLAYED) && notInline) {
                sequenceA = (sequenceB + 93) % 128;
                event.put(LocalEventConsts.EVENT_KEY_TIME_DISPLAYED, event.optLong(LocalEventConsts.EVENT_KEY_TIMESTAMP, System.currentTimeMillis()) - this.displayStartTime);
            }
            // The count field is added only from the second click. For example, clicks after a
            // display go 1 (no field) then 2 (field = 2). The isRedirect test comes first, so get
            // is never unboxed for a hash a redirect left unset.
            if (!isRedirect && ((Integer) this.clickCounts.get(adHash)).intValue() > 1) {
                sequenceB = (sequenceA + 109) % 128;
                event.put(decodeString(8, 195, (char) 0x0000).intern(), this.clickCounts.get(adHash));
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(15, 0, (char) 0x0000).intern(), decodeString(49, 203, (char) 0x0000).intern());
        }
        // notInline stays false if the ad type could not be read, so a missing type never triggers
        // a created display.
        if (event.optBoolean(LocalEventConsts.EVENT_KEY_USE_SAFE_MODE) && notInline) {
            if (!this.displayedAds.contains(adHash)) {
                onAdDisplayed(eventCopy);
            }
        }
        String eventName;
        // Redirect clicks are sent under the same name that onClickExtra uses.
        if (isRedirect) {
            sequenceB = (sequenceA + 69) % 128;
            eventName = decodeString(11, 184, (char) 0x7340).intern();
        } else {
            eventName = decodeString(10, 252, (char) 0x309b).intern();
        }
        sendEvent(eventName, event);
    }

    /**
     * Adds the display duration for full-screen types if absent, then sends. A missing ad type is
     * logged and the event is still sent.
     */
    public final void onAdCollapsed(JSONObject event) {
        try {
            AdType type = AdType.fromInt(event.getInt(LocalEventConsts.EVENT_KEY_AD_TYPE));
            boolean notInline = !(type == AdType.BANNER || type == AdType.NATIVE || type == AdType.NATIVE_HTML || type == AdType.EXTERNAL);
            if (!event.has(LocalEventConsts.EVENT_KEY_TIME_DISPLAYED)) {
                sequenceB = (sequenceA + 57) % 128;
                if (notInline) {
                    sequenceB = (sequenceA + 113) % 128;
                    event.put(LocalEventConsts.EVENT_KEY_TIME_DISPLAYED, event.optLong(LocalEventConsts.EVENT_KEY_TIMESTAMP, System.currentTimeMillis()) - this.displayStartTime);
                }
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(15, 0, (char) 0x0000).intern(), decodeString(51, 262, (char) 0x9d40).intern());
        }
        sendEvent(decodeString(12, 313, (char) 0x260f).intern(), event);
    }

    /**
     * Same enrichment as onAdCollapsed, sent under its own event name.
     */
    public final void onAdExpanded(JSONObject event) {
        try {
            AdType type = AdType.fromInt(event.getInt(LocalEventConsts.EVENT_KEY_AD_TYPE));
            boolean notInline = !(type == AdType.BANNER || type == AdType.NATIVE || type == AdType.NATIVE_HTML || type == AdType.EXTERNAL);
            if (!event.has(LocalEventConsts.EVENT_KEY_TIME_DISPLAYED)) {
                if (notInline) {
                    sequenceB = (sequenceA + 87) % 128;
                    event.put(LocalEventConsts.EVENT_KEY_TIME_DISPLAYED, event.optLong(LocalEventConsts.EVENT_KEY_TIMESTAMP, System.currentTimeMillis()) - this.displayStartTime);
                }
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(15, 0, (char) 0x0000).intern(), decodeString(50, 325, (char) 0xb19a).intern());
        }
        sendEvent(decodeString(11, 375, (char) 0x0000).intern(), event);
    }

    /**
     * Same enrichment as onAdCollapsed, sent under its own event name.
     */
    public final void onIClicked(JSONObject event) {
        try {
            AdType type = AdType.fromInt(event.getInt(LocalEventConsts.EVENT_KEY_AD_TYPE));
            boolean notInline = !(type == AdType.BANNER || type == AdType.NATIVE || type == AdType.NATIVE_HTML || type == AdType.EXTERNAL);
            if (!event.has(LocalEventConsts.EVENT_KEY_TIME_DISPLAYED)) {
                if (notInline) {
                    event.put(LocalEventConsts.EVENT_KEY_TIME_DISPLAYED, event.optLong(LocalEventConsts.EVENT_KEY_TIMESTAMP, System.currentTimeMillis()) - this.displayStartTime);
                }
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(15, 0, (char) 0x0000).intern(), decodeString(48, 386, (char) 0x0000).intern());
        }
        sendEvent(decodeString(9, 434, (char) 0x0000).intern(), event);
    }

    /**
     * Finds the ad's package, first from the click URL and then from a package-type advertiser id.
     * A package CoreManager already knows gets a true flag in the event. An unknown one gets a
     * stored record for later install matching. With no package, nothing changes.
     */
    private static void resolvePackageName(JSONObject event) {
        if (event.has(LocalEventConsts.EVENT_KEY_CLICK_URL) && !event.has(LocalEventConsts.EVENT_KEY_AD_PACKAGE)) {
            try {
                event.put(LocalEventConsts.EVENT_KEY_AD_PACKAGE, DeviceUtils.parseStorePackageId(event.optString(LocalEventConsts.EVENT_KEY_CLICK_URL)));
            } catch (JSONException e) {
                LogUtils.LogError(decodeString(15, 0, (char) 0x0000).intern(), decodeString(35, 443, (char) 0x0000).intern() + e.getLocalizedMessage());
            }
        }
        // optString with a null fallback gives null when the key is absent; TextUtils.isEmpty
        // treats null and "" the same.
        String packageName = event.optString(LocalEventConsts.EVENT_KEY_AD_PACKAGE, null);
        if (TextUtils.isEmpty(packageName)) {
            sequenceB = (sequenceA + 121) % 128;
            // The -1 fallback never equals a real id-type value, so an event without an id type
            // skips this path.
            if (event.optInt(LocalEventConsts.EVENT_KEY_ADVERTISER_ID_TYPE, -1) == Advertising.AdvertiserIdType.PACKAGE_NAME.getValue()) {
                sequenceA = (sequenceB + 5) % 128;
                packageName = event.optString(LocalEventConsts.EVENT_KEY_ADVERTISER_ID);
            }
        }
        if (!TextUtils.isEmpty(packageName)) {
            sequenceA = (sequenceB + 89) % 128;
            // Known packages are only flagged and never stored, so trackInstalledPackages will not
            // report them.
            if (CoreManager.getInstance().isKnownPackage(packageName)) {
                try {
                    event.put(decodeString(9, 478, (char) 0xeb4c).intern(), true);
                } catch (JSONException e) {
                    LogUtils.LogError(decodeString(15, 0, (char) 0x0000).intern(), decodeString(38, 487, (char) 0x0000).intern() + e.getLocalizedMessage());
                }
            } else {
                storePackageRecord(packageName, event);
            }
        }
    }

    /**
     * Sets an advertiser id and its type only when none is present. It tries, in order, a store
     * package id, then an Amazon id, then the URL host. The first non-empty result wins, and if
     * all are empty the event is unchanged.
     */
    private static void resolveAdvertiserId(JSONObject event) {
        if (!event.has(LocalEventConsts.EVENT_KEY_ADVERTISER_ID)) {
            sequenceB = (sequenceA + 105) % 128;
            try {
                // The final URL takes priority; the destination URL is used only when the final
                // one is empty or absent.
                String url = event.optString(LocalEventConsts.EVENT_KEY_FINAL_URL);
                if (TextUtils.isEmpty(url)) {
                    url = event.optString(LocalEventConsts.EVENT_KEY_DESTINATION_URL);
                }
                String packageName = DeviceUtils.parseStorePackageId(url);
                if (!TextUtils.isEmpty(packageName)) {
                    event.put(LocalEventConsts.EVENT_KEY_ADVERTISER_ID, packageName);
                    event.put(LocalEventConsts.EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
                    return;
                }
                // An empty Amazon id leads to the host check and then returns. Code after this
                // block runs only when an Amazon id was found.
                String amazonId = DeviceUtils.parseAmazonId(url);
                if (TextUtils.isEmpty(amazonId)) {
                    String domain = DeviceUtils.getHost(url);
                    if (!TextUtils.isEmpty(domain)) {
                        event.put(LocalEventConsts.EVENT_KEY_ADVERTISER_ID, domain);
                        event.put(LocalEventConsts.EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.DOMAIN.getValue());
                    }
                    return;
                }
                sequenceB = (sequenceA + 33) % 128;
                event.put(LocalEventConsts.EVENT_KEY_ADVERTISER_ID, amazonId);
                event.put(LocalEventConsts.EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.AMAZON_ID.getValue());
            } catch (JSONException e) {
                LogUtils.LogError(decodeString(15, 0, (char) 0x0000).intern(), decodeString(33, 525, (char) 0x0000).intern(), e);
            }
        }
    }

    /**
     * Saves a copy of the click event under the package's prefixed key as a JSON string, with an
     * expiry seven days after the click and the click time under its own key. A later put for the
     * same package replaces the earlier record.
     */
    private static void storePackageRecord(String packageName, JSONObject event) {
        JSONObject record = DeviceUtils.copyJson(event);
        // The original timestamp key is removed from the copy; the click time is kept under the
        // separate key below instead.
        record.remove(LocalEventConsts.EVENT_KEY_TIMESTAMP);
        long timestamp = event.optLong(LocalEventConsts.EVENT_KEY_TIMESTAMP, System.currentTimeMillis());
        // For example, a click at T stores expiry T + 604,800,000. trackInstalledPackages recovers
        // T by subtracting sevenDays again.
        long expiry = timestamp + sevenDays;
        try {
            record.put(decodeString(9, 558, (char) 0x0000).intern(), expiry);
            record.put(decodeString(3, 567, (char) 0x0000).intern(), timestamp);
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(15, 0, (char) 0x0000).intern(), decodeString(38, 570, (char) 0x9e4d).intern() + e.getLocalizedMessage());
        }
        CoreManager.getInstance().getStore().put(withPrefix(packageName), record.toString());
    }

    /**
     * Ends an ad's display. In safe mode it first creates a display event if none was seen, then
     * adds the duration and advertiser id, notifies the listener, sends, and clears the ad from
     * displayedAds.
     */
    public final void onAdClosed(JSONObject event) {
        String adHash = event.optString(LocalEventConsts.EVENT_KEY_AD_HASH, "");
        if (event.optBoolean(LocalEventConsts.EVENT_KEY_USE_SAFE_MODE) && !this.displayedAds.contains(adHash)) {
            sequenceA = (sequenceB + 13) % 128;
            // Skips creating a display when this close comes within 2000 ms of the previous one.
            // For example, a last close at 10,000 and this one at 11,500 give 1,500, so no display
            // is created.
            if (event.optLong(LocalEventConsts.EVENT_KEY_TIMESTAMP, System.currentTimeMillis()) - this.lastCloseTime > 2000) {
                onAdDisplayed(DeviceUtils.copyJson(event));
            }
        }
        // Runs after any created display, which may have just reset displayStartTime to this
        // event's timestamp and so made the duration 0.
        applyDisplayTime(event);
        resolveAdvertiserId(event);
        if (this.listener != null) {
            this.listener.adClosed(event.optString(LocalEventConsts.EVENT_KEY_INTEGRATION), AdType.fromInt(event.optInt(LocalEventConsts.EVENT_KEY_AD_TYPE)));
        }
        sendEvent(decodeString(9, 608, (char) 0x0000).intern(), event);
        // Removed only after sending, so a later display of the same hash is treated as new rather
        // than as a duplicate.
        this.displayedAds.remove(adHash);
        this.lastCloseTime = event.optLong(LocalEventConsts.EVENT_KEY_TIMESTAMP, System.currentTimeMillis());
    }

    /**
     * Counts a play and marks the hash as started. From the second play on, the count goes into
     * the event. For example, two starts after one display give counts 1 (no field) then 2 (field
     * = 2).
     */
    public final void onVideoStarted(JSONObject event) {
        String adHash = event.optString(LocalEventConsts.EVENT_KEY_AD_HASH, "");
        this.rewardedFlags.put(adHash, true);
        Object count = this.impressionCounts.get(adHash);
        int plays = 0;
        if (count != null) {
            plays = ((Integer) count).intValue();
        }
        this.impressionCounts.put(adHash, plays + 1);
        Integer current = (Integer) this.impressionCounts.get(adHash);
        if ((current != null ? current.intValue() : 0) > 1) {
            sequenceA = (sequenceB + 23) % 128;
            putImpressionCount(event);
        }
        applyDisplayTime(event);
        sendEvent(decodeString(13, 617, (char) 0x0000).intern(), event);
    }

    /**
     * Does not change the count; it only reports the current count when it is above 1.
     */
    public final void onVideoSkipped(JSONObject event) {
        String adHash = event.optString(LocalEventConsts.EVENT_KEY_AD_HASH, "");
        Integer current = (Integer) this.impressionCounts.get(adHash);
        if ((current != null ? current.intValue() : 0) > 1) {
            putImpressionCount(event);
        }
        applyDisplayTime(event);
        sendEvent(decodeString(13, 630, (char) 0x0000).intern(), event);
    }

    /**
     * Counts a play only if no start was seen for this hash since its last display, so start plus
     * completion is one play, and a completion alone is also one.
     */
    public final void onVideoCompleted(JSONObject event) {
        String adHash = event.optString(LocalEventConsts.EVENT_KEY_AD_HASH, "");
        if (this.rewardedFlags.get(adHash) == null || !((Boolean) this.rewardedFlags.get(adHash)).booleanValue()) {
            Object count = this.impressionCounts.get(adHash);
            int plays = 0;
            if (count != null) {
                plays = ((Integer) count).intValue();
            }
            this.impressionCounts.put(adHash, plays + 1);
        }
        // Both branches add the duration and advertiser id and send under the same name; they
        // differ only in whether the play count is written.
        Integer current = (Integer) this.impressionCounts.get(adHash);
        if ((current != null ? current.intValue() : 0) > 1) {
            sequenceA = (sequenceB + 59) % 128;
            putImpressionCount(event);
            applyDisplayTime(event);
            resolveAdvertiserId(event);
            sendEvent(decodeString(15, 643, (char) 0xb556).intern(), event);
            return;
        }
        applyDisplayTime(event);
        resolveAdvertiserId(event);
        sendEvent(decodeString(15, 643, (char) 0xb556).intern(), event);
    }

    /**
     * Forwarded with no enrichment beyond sendEvent's own steps.
     */
    public final void onBrowserDisplayed(JSONObject event) {
        sendEvent(decodeString(13, 658, (char) 0xae02).intern(), event);
    }

    /**
     * Resolves the package so that a browser click on a store link can leave a record for install
     * matching.
     */
    public final void onBrowserClicked(JSONObject event) {
        resolvePackageName(event);
        sendEvent(decodeString(11, 671, (char) 0x0000).intern(), event);
    }

    /**
     * Forwarded with no enrichment beyond sendEvent's own steps.
     */
    public final void onBrowserClosed(JSONObject event) {
        sendEvent(decodeString(10, 682, (char) 0x7716).intern(), event);
    }

    /**
     * Writes the current play count for the event's hash, or 0 if the hash has no entry.
     */
    private void putImpressionCount(JSONObject event) {
        String adHash = event.optString(LocalEventConsts.EVENT_KEY_AD_HASH, "");
        try {
            String key = decodeString(7, 692, (char) 0x76af).intern();
            Integer count = (Integer) this.impressionCounts.get(adHash);
            event.put(key, count != null ? count.intValue() : 0);
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(15, 0, (char) 0x0000).intern(), decodeString(30, 699, (char) 0x0000).intern() + e.getLocalizedMessage());
        }
    }

    /**
     * Matches installed apps against stored click records. Each match is deleted from the store
     * before it is reported, so it is reported at most once. After the loop, records past their
     * expiry are purged.
     */
    public final void trackInstalledPackages(List<ApplicationInfo> list) {
        // Queries with the prefix plus one more fixed character, so only keys under that narrower
        // prefix are candidates.
        Map packageMap = CoreManager.getInstance().getStore().query(withPrefix(decodeString(1, 729, (char) 0x0000).intern()));
        for (ApplicationInfo applicationInfo : list) {
            sequenceA = (sequenceB + 45) % 128;
            if (!packageMap.containsKey(withPrefix(applicationInfo.packageName))) {
                continue;
            }
            String record = (String) packageMap.get(withPrefix(applicationInfo.packageName));
            CoreManager.getInstance().getStore().remove(withPrefix(applicationInfo.packageName));
            // The install time comes from CoreManager. A value of 0 or less selects the fallback
            // branch below.
            long installTime = CoreManager.getInstance().getInstallTime(applicationInfo.packageName);

            try {
                JSONObject event = new JSONObject(record);
                // True when installTime <= 0. The elapsed time is then measured to now; otherwise
                // it is measured to the install. For example, a click at 10,000 (expiry 10,000 +
                // sevenDays) and an install at 70,000 give 60,000 ms.
                if ((installTime > 0 ? 'X' : ')') == ')') {
                    event.put(decodeString(15, 744, (char) 0x0000).intern(), System.currentTimeMillis() - (event.getLong(decodeString(9, 558, (char) 0x0000).intern()) - sevenDays));
                } else {
                    event.put(decodeString(14, 730, (char) 0x29c1).intern(), installTime - (event.getLong(decodeString(9, 558, (char) 0x0000).intern()) - sevenDays));
                }
                // The expiry is used only internally, so it is removed before the record is sent
                // as an event.
                event.remove(decodeString(9, 558, (char) 0x0000).intern());
                sendEvent(decodeString(13, 858, (char) 0x1a9c).intern(), event);
            } catch (JSONException e) {
                LogUtils.LogError(decodeString(15, 0, (char) 0x0000).intern(), decodeString(49, 759, (char) 0x0000).intern() + e.getLocalizedMessage());
            }
        }
        // Runs after every pass, even when nothing matched, so unmatched records are removed once
        // seven days have passed.
        removeExpiredPackages();
    }

    /**
     * Removes each record whose expiry is earlier than now. A record without an expiry reads as 0
     * and is removed. A record that does not parse is logged and kept.
     */
    private static void removeExpiredPackages() {
        Map packageMap = CoreManager.getInstance().getStore().query(withPrefix(decodeString(1, 729, (char) 0x0000).intern()));
        Iterator it = packageMap.keySet().iterator();
        while ((!it.hasNext() ? ',' : 's') == 's') {
            sequenceB = (sequenceA + 97) % 128;
            String key = (String) it.next();
            try {
                JSONObject record = new JSONObject((String) packageMap.get(key));
                if (System.currentTimeMillis() > record.optLong(decodeString(9, 558, (char) 0x0000).intern())) {
                    sequenceB = (sequenceA + 83) % 128;
                    CoreManager.getInstance().getStore().remove(key);
                }
            } catch (JSONException e) {
                LogUtils.LogError(decodeString(15, 0, (char) 0x0000).intern(), decodeString(50, 808, (char) 0x15eb).intern() + e.getLocalizedMessage());
            }
        }
    }

    private void applyDisplayTime(JSONObject event) {
        try {
            if (event.has(LocalEventConsts.EVENT_KEY_TIME_DISPLAYED)) {
                return;
            }
            sequenceB = (sequenceA + 111) % 128;
            AdType type = AdType.fromInt(event.getInt(LocalEventConsts.EVENT_KEY_AD_TYPE));
            boolean notInline = !(type == AdType.BANNER || type == AdType.NATIVE || type == AdType.NATIVE_HTML || type == AdType.EXTERNAL);
            if (notInline) {
                event.put(LocalEventConsts.EVENT_KEY_TIME_DISPLAYED, event.optLong(LocalEventConsts.EVENT_KEY_TIMESTAMP, System.currentTimeMillis()) - this.displayStartTime);
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(15, 0, (char) 0x0000).intern(), decodeString(13, 871, (char) 0x0000).intern() + LocalEventConsts.EVENT_KEY_TIME_DISPLAYED + decodeString(10, 884, (char) 0xf229).intern() + e.getLocalizedMessage());
        }
    }

    /**
     * Every stored record key is a fixed decoded prefix followed by the package name. Saving,
     * lookup, removal and queries all go through here, so they agree on the key format.
     */
    private static String withPrefix(String key) {
        return decodeString(19, 894, (char) 0x0000).intern() + key;
    }

    /**
     * Loads the multiplier and the single table that every decodeString call slices by offset and
     * length. Shifting or resizing any entry changes every string read from a later offset.
     */
    private static void initStatics() {
        decodeKey = -3624540596911837351L;
        AdEventTracker.encodedData = new char[]{65, 28477, 57079, 20093, 48385, 11475, 40034, 2844, 31388, 59987, 22811, 51376, 14407, 42976, 5804, 19392, 9390, 38213, 1505, 63123, 26392, 55281, 16543, 12580, 41416, 4763, 33599, 29639, 60519, 23931, 52678, 48765, 12041, 40935, 2171, 63753, 27068, 55889, 19227, 15278, 37908, 1248, 62848, 26137, 55012, 18307, 12327, 41093, 4505, 33313, 29387, 58223, 23596, 52371, 95, 28476, 57034, 20095, 6413, 30289, 51073, 22275, 42081, 13730, 34058, 4719, 25541, 62260, 16499, 53723, 97, 28477, 57069, 20079, 48397, 11470, 40038, 2819, 31401, 59992, 22815, 51383, 14451, 42982, 5823, 34393, 62963, 25740, 54318, 16128, 20590, 57733, 28961, 33363, 5080, 41760, 13378, 17892, 54530, 26187, 63487, 1799, 39079, 10683, 47366, 51901, 23497, 60199, 31914, 36312, 7525, 44678, 36033, 58269, 21069, 49864, 12726, 41080, 4306, 34726, 63004, 26340, 54718, 32185, 4837, 41781, 13217, 49369, 20754, 57775, 30405, 1908, 38812, 9414, 69, 28459, 57024, 20068, 48406, 11421, 40055, 2827, 31404, 59976, 22804, 51380, 14348, 42993, 5814, 34386, 62896, 25741, 54315, 17384, 45700, 8737, 37319, 134, 28792, 57285, 20323, 48654, 11737, 40245, 3098, 31656, 60160, 23066, 51646, 14658, 43239, 6070, 34665, 63210, 26000, 54581, 17640, 45970, 9068, 37568, 392, 28978, 57566, 20605, 29475, 7285, 44443, 15656, 52815, 24482, 61235, 30807, 2556, 39187, 10843, 110, 28422, 57041, 20071, 48397, 11486, 40061, 2844, 69, 28459, 57024, 20068, 48406, 11421, 40055, 2827, 31404, 59976, 22804, 51380, 14348, 42977, 5815, 34372, 62944, 25733, 54307, 17378, 45780, 8761, 37327, 146, 28733, 57233, 20325, 48657, 11676, 40310, 3074, 31662, 60227, 23058, 51617, 14603, 43248, 6066, 34582, 63214, 25996, 54558, 17657, 45983, 8997, 37574, 405, 28978, 57556, 12538, 24486, 61046, 32499, 36243, 7247, 44270, 15263, 18998, 56030, 40197, 62059, 17280, 54052, 8278, 45533, 311, 38475, 59372, 30472, 50260, 22004, 42316, 15025, 35830, 6930, 26864, 63949, 18795, 57000, 12228, 48993, 3207, 40390, 60728, 17029, 53795, 9038, 45209, 117, 37210, 59112, 30272, 51032, 21750, 42036, 13735, 35570, 6682, 27555, 63689, 18545, 55721, 11990, 48744, 4037, 40155, 60513, 32149, 52519, 8790, 9838, 18738, 63714, 26727, 39684, 2782, 47733, 11521, 23735, 52317, 32528, 61112, 45535, 57009, 28506, 65534, 3212, 40199, 11757, 47761, 52022, 23506, 59534, 31022, 35222, 5739, 42796, 14280, 17450, 54551, 26033, 62066, 798, 37819, 8285, 45340, 49634, 28255, 65273, 3988, 40003, 11439, 48512, 51762, 23194, 60290, 30764, 35054, 6523, 42559, 14044, 18292, 54300, 25791, 62821, 525, 37622, 9050, 45074, 49320, 20804, 57831, 97, 28477, 57069, 20078, 48412, 11469, 40055, 2817, 31404, 59972, 22814, 69, 28459, 57024, 20068, 48406, 11421, 40055, 2827, 31404, 59976, 22804, 51380, 14348, 42993, 5814, 34386, 62896, 25741, 54315, 17384, 45700, 8737, 37319, 134, 28792, 57285, 20323, 48654, 11737, 40245, 3098, 31656, 60160, 23056, 51597, 14664, 43240, 6068, 34645, 63204, 25997, 54565, 17594, 45974, 9018, 37568, 400, 28963, 105, 28422, 57041, 20071, 48397, 11486, 40061, 2826, 31404, 69, 28459, 57024, 20068, 48406, 11421, 40055, 2827, 31404, 59976, 22804, 51380, 14348, 42993, 5814, 34386, 62896, 25753, 54307, 17400, 45727, 8748, 37313, 154, 28792, 57303, 20344, 48652, 11729, 40245, 3131, 31637, 60268, 23107, 51698, 60197, 33915, 13709, 42291, 22089, 51101, 30518, 57414, 37344, 69, 28459, 57024, 20068, 48406, 11421, 40048, 2819, 31401, 59974, 22813, 51386, 14402, 42978, 5886, 34371, 62968, 25740, 54370, 17387, 45717, 8750, 37325, 158, 28735, 57300, 20266, 48650, 11730, 40294, 3098, 31654, 60236, 23061, 51639, 14671, 43198, 6141, 69, 28459, 57024, 20068, 48406, 11421, 40036, 2826, 31419, 59982, 22806, 51365, 14405, 42987, 5817, 34327, 62948, 25729, 54311, 17339, 45717, 8745, 37328, 154, 28714, 57285, 20323, 48656, 11737, 40295, 3150, 31662, 60228, 101, 28449, 57026, 20066, 48406, 11480, 40037, 2862, 31420, 99, 28461, 57025, 40456, 61798, 16525, 53289, 9051, 45776, 569, 38231, 58604, 29696, 51027, 22263, 42511, 14767, 34995, 6158, 27573, 64193, 18991, 56741, 11469, 48239, 3993, 40663, 61041, 16860, 53542, 8286, 45953, 888, 37457, 58863, 29966, 50267, 22509, 42754, 14067, 35248, 97, 28477, 57069, 20072, 48392, 11474, 40037, 2826, 31404, 118, 28464, 57046, 20078, 48395, 11490, 40037, 2843, 31401, 59987, 22798, 51382, 14408, 118, 28464, 57046, 20078, 48395, 11490, 40037, 2820, 31393, 59985, 22794, 51382, 14408, 46368, 55910, 27520, 64312, 2141, 39348, 10531, 48726, 53235, 24327, 60480, 32224, 36110, 4790, 41964, 44640, 49449, 28871, 57430, 4866, 33494, 12903, 42269, 54438, 17474, 63233, 26292, 38474, 98, 28459, 57029, 20052, 48391, 11473, 40063, 2828, 31395, 59972, 22814, 30580, 6205, 43475, 14658, 51729, 23495, 60271, 31754, 3515, 40275, 30401, 6569, 43117, 14536, 52138, 23147, 60106, 69, 28459, 57024, 20068, 48406, 11421, 40038, 2842, 31420, 59989, 22803, 51389, 14411, 42917, 5802, 34399, 62965, 25801, 54322, 17399, 45717, 8756, 37254, 156, 28727, 57284, 20324, 48663, 11654, 40245, 42, 10658, 18164, 63258, 26537, 38094, 1320, 46520, 8935, 21351, 50067, 28879, 57715, 4481, 36392, 99, 28469, 57051, 20072, 48399, 11497, 40057, 2859, 31405, 59989, 22815, 51376, 14424, 42976, 5818, 69, 28459, 57024, 20068, 48406, 11421, 40037, 2826, 31398, 59973, 22803, 51389, 14411, 42917, 5802, 34399, 62965, 25801, 54307, 17387, 45700, 8722, 37327, 145, 28715, 57285, 20331, 48655, 11728, 40304, 3082, 31719, 60229, 23055, 51639, 14661, 43248, 6141, 34649, 63209, 26056, 54579, 17663, 45968, 8995, 37591, 410, 29037, 57488, 5550, 31424, 52011, 23439, 43261, 14710, 35215, 7905, 28482, 65454, 19704, 56662, 11680, 45646, 852, 37884, 57352, 29046, 49606, 22018, 42874, 14274, 33901, 5476, 26066, 51769, 23178, 44009, 14384, 34971, 6565, 28254, 65198, 20465, 56406, 11442, 48395, 534, 37563, 58123, 28785, 49290, 20756, 42592, 14039, 34599, 5223, 25797, 62817, 17858, 6909, 30133, 50270, 21704, 42897, 13903, 34553, 4487, 24629, 61649, 17290, 53802, 8916, 69, 28459, 57024, 20068, 48406, 11421, 40055, 2827, 31404, 59976, 22804, 51380, 14348, 61961, 40196, 11508, 48130, 20231, 57031, 28272, 63752, 35035, 6184, 116, 28475, 57058, 20078, 48394, 11481, 40063, 2817, 31407, 60008, 22804, 51360, 14424, 42980, 5810, 34395, 62947, 25811, 54392};
    }

    static {
        // Runs once on class load before any decodeString call, then sets the two counters to
        // their starting values.
        AdEventTracker.initStatics();
        AdEventTracker.sequenceA = 0;
        AdEventTracker.sequenceB = 1;
    }
}
