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

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdEventTracker {

    private static final long sevenDays = TimeUnit.DAYS.toMillis(7);

    private long displayStartTime = System.currentTimeMillis();
    private long lastCloseTime = 0;
    private HashSet displayedAds = new HashSet();
    private HashMap clickCounts = new HashMap();
    private HashMap impressionCounts = new HashMap();
    private HashMap rewardedFlags = new HashMap();
    private HashSet transformers = new HashSet();
    private AdListener listener;
    // Rolling counters advanced along the event paths; they never change a result.
    private static int sequenceA = 0;
    private static int sequenceB = 1;
    private static char[] encodedData;
    private static long decodeKey;
    public interface JsonTransformer {
        JSONObject transform(JSONObject jsonObject);
    }

    private void sendEvent(String eventName, JSONObject event) {
        if (event.optString(LocalEventConsts.EVENT_KEY_AD_HASH, "").equals("")) {
            event.remove(LocalEventConsts.EVENT_KEY_AD_HASH);
        }
        event.optBoolean(LocalEventConsts.EVENT_KEY_USE_SAFE_MODE, false);
        event.remove(LocalEventConsts.EVENT_KEY_USE_SAFE_MODE);
        applyTransformers(event);
        try {
            JSONObject extras = new JSONObject();
            extras.put(LocalEventConsts.EVENT_KEY_INTEGRATION, event.remove(LocalEventConsts.EVENT_KEY_INTEGRATION));
            extras.put(LocalEventConsts.EVENT_KEY_IV, event.remove(LocalEventConsts.EVENT_KEY_IV));
            CoreManager.getInstance().dispatchEvent(eventName, event, extras);
        } catch (JSONException e) {
            String tag = decodeString(15, 0, (char) 0x0000).intern();
            String message = decodeString(39, 15, (char) 0x4b85).intern();
            LogUtils.LogError(tag, message + eventName);
        }
    }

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
        char[] chars = new char[length];
        for (int index = 0; (index < length ? 'H' : '?') == 'H'; index++) {
            sequenceA = (sequenceB + 9) % 128;
            chars[index] = (char) ((encodedData[offset + index] ^ (index * decodeKey)) ^ key);
        }
        return new String(chars);
    }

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

    public final void setListener(AdListener adListener) {
        this.listener = adListener;
    }

    public final synchronized void addTransformer(JsonTransformer transformer) {
        this.transformers.add(transformer);
    }

    public final void resetDisplayTimer() {
        this.displayStartTime = System.currentTimeMillis();
    }

    public final void onAdDisplayed(JSONObject event) {
        String adHash = event.optString(LocalEventConsts.EVENT_KEY_AD_HASH, "");
        boolean forceSend = event.optBoolean(LocalEventConsts.EVENT_KEY_FORCE_SEND_EVENT);
        event.remove(LocalEventConsts.EVENT_KEY_FORCE_SEND_EVENT);
        event.remove(LocalEventConsts.EVENT_KEY_TIME_DISPLAYED);
        int adType = event.optInt(LocalEventConsts.EVENT_KEY_AD_TYPE);
        if (AdType.fromInt(adType) == AdType.EXTERNAL) {
            adHash = adHash + decodeString(4, 54, (char) 0x0000).intern();
            try {
                event.put(LocalEventConsts.EVENT_KEY_AD_HASH, adHash);
            } catch (JSONException e) {
                // the event keeps its previous hash
            }
        }
        if (!forceSend && this.displayedAds.contains(adHash)) {
            sequenceA = (sequenceB + 45) % 128;
            AdType type = AdType.fromInt(adType);
            if (!(type == AdType.BANNER || type == AdType.NATIVE || type == AdType.NATIVE_HTML || type == AdType.EXTERNAL)) {
                return;
            }
        }
        this.clickCounts.put(adHash, 0);
        AdType displayedType = AdType.fromInt(adType);
        if (!(displayedType == AdType.BANNER || displayedType == AdType.NATIVE || displayedType == AdType.NATIVE_HTML || displayedType == AdType.EXTERNAL)) {
            sequenceA = (sequenceB + 41) % 128;
            this.displayStartTime = event.optLong(LocalEventConsts.EVENT_KEY_TIMESTAMP, System.currentTimeMillis());
            this.impressionCounts.put(adHash, 0);
            this.rewardedFlags.put(adHash, false);
        }
        this.displayedAds.add(adHash);
        if (!event.has(LocalEventConsts.EVENT_KEY_DO_NOT_SEND_EVENT)) {
            sequenceA = (sequenceB + 43) % 128;
            if (this.listener != null) {
                sequenceA = (sequenceB + 99) % 128;
                this.listener.adDisplayed(event.optString(LocalEventConsts.EVENT_KEY_INTEGRATION), AdType.fromInt(adType));
            }
            resolveAdvertiserId(event);
            sendEvent(decodeString(12, 58, (char) 0x196c).intern(), event);
        }
    }

    public final void onAdDisplayedCancel(JSONObject event) {
        sendEvent(decodeString(19, 70, (char) 0x0000).intern(), event);
    }

    public final void onImpExtra(JSONObject event) {
        applyDisplayTime(event);
        resolveAdvertiserId(event);
        try {
            if (event.has(LocalEventConsts.EVENT_KEY_TIMESTAMP)) {
                event.put(LocalEventConsts.EVENT_KEY_TIMESTAMP, event.optLong(LocalEventConsts.EVENT_KEY_TIMESTAMP) + 5);
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(15, 0, (char) 0x0000).intern(), decodeString(23, 89, (char) 0x3f45).intern(), e);
        }
        AdEventTracker adEventTracker = this ;
        new Handler().postDelayed(new SafeRunnable() {

            private final int[] table = {};

            @Override
            public final void safeRun() {
                int[] encoded = {};
                char[] block = new char[4];
                char[] name = new char[12];
                int[] key = table.clone();
                int i = 0;
                while ((i < 6 ? 7 : '>') == 7) {
                    block[0] = (char) (encoded[i] >>> 16);
                    block[1] = (char) encoded[i];
                    block[2] = (char) (encoded[i + 1] >>> 16);
                    block[3] = (char) encoded[i + 1];
                    BlockCipher.decryptBlock(block, key);
                    name[i << 1] = block[0];
                    name[(i << 1) + 1] = block[1];
                    name[(i << 1) + 2] = block[2];
                    name[(i << 1) + 3] = block[3];
                    i += 2;
                }
                adEventTracker.sendEvent(new String(name, 0, 9).intern(), event);
            }
        }, 5);
    }

    public final void onAdCredited(JSONObject event) {
        sendEvent(decodeString(11, 112, (char) 0x8ca0).intern(), event);
    }

    public final void onAdRewarded(JSONObject event) {
        applyDisplayTime(event);
        sendEvent(decodeString(11, 123, (char) 0x7dd8).intern(), event);
    }

    public final void onClickExtra(JSONObject event) {
        resolvePackageName(event);
        try {
            AdType type = AdType.fromInt(event.getInt(LocalEventConsts.EVENT_KEY_AD_TYPE));
            boolean notInline = !(type == AdType.BANNER || type == AdType.NATIVE || type == AdType.NATIVE_HTML || type == AdType.EXTERNAL);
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

    public final void onAdClicked(JSONObject event) {
        JSONObject eventCopy = DeviceUtils.copyJson(event);
        String adHash = event.optString(LocalEventConsts.EVENT_KEY_AD_HASH, "");
        boolean isRedirect = event.optBoolean(LocalEventConsts.EVENT_KEY_IS_REDIRECT);
        if (!isRedirect) {
            Object count = this.clickCounts.get(adHash);
            HashMap counts = this.clickCounts;
            int clicks;
            if (count == null) {
                clicks = 0;
            } else {
                clicks = ((Integer) count).intValue();
            }
            counts.put(adHash, clicks + 1);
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
            if (!isRedirect && ((Integer) this.clickCounts.get(adHash)).intValue() > 1) {
                sequenceB = (sequenceA + 109) % 128;
                event.put(decodeString(8, 195, (char) 0x0000).intern(), this.clickCounts.get(adHash));
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(15, 0, (char) 0x0000).intern(), decodeString(49, 203, (char) 0x0000).intern());
        }
        if (event.optBoolean(LocalEventConsts.EVENT_KEY_USE_SAFE_MODE) && notInline) {
            if (!this.displayedAds.contains(adHash)) {
                onAdDisplayed(eventCopy);
            }
        }
        String eventName;
        if (isRedirect) {
            sequenceB = (sequenceA + 69) % 128;
            eventName = decodeString(11, 184, (char) 0x7340).intern();
        } else {
            eventName = decodeString(10, 252, (char) 0x309b).intern();
        }
        sendEvent(eventName, event);
    }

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

    private static void resolvePackageName(JSONObject event) {
        if (event.has(LocalEventConsts.EVENT_KEY_CLICK_URL) && !event.has(LocalEventConsts.EVENT_KEY_AD_PACKAGE)) {
            try {
                event.put(LocalEventConsts.EVENT_KEY_AD_PACKAGE, DeviceUtils.parseDeviceModel(event.optString(LocalEventConsts.EVENT_KEY_CLICK_URL)));
            } catch (JSONException e) {
                LogUtils.LogError(decodeString(15, 0, (char) 0x0000).intern(), decodeString(35, 443, (char) 0x0000).intern() + e.getLocalizedMessage());
            }
        }
        String packageName = event.optString(LocalEventConsts.EVENT_KEY_AD_PACKAGE, null);
        if (TextUtils.isEmpty(packageName)) {
            sequenceB = (sequenceA + 121) % 128;
            if (event.optInt(LocalEventConsts.EVENT_KEY_ADVERTISER_ID_TYPE, -1) == Advertising.AdvertiserIdType.PACKAGE_NAME.getValue()) {
                sequenceA = (sequenceB + 5) % 128;
                packageName = event.optString(LocalEventConsts.EVENT_KEY_ADVERTISER_ID);
            }
        }
        if (!TextUtils.isEmpty(packageName)) {
            sequenceA = (sequenceB + 89) % 128;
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

    private static void resolveAdvertiserId(JSONObject event) {
        if (!event.has(LocalEventConsts.EVENT_KEY_ADVERTISER_ID)) {
            sequenceB = (sequenceA + 105) % 128;
            try {
                String url = event.optString(LocalEventConsts.EVENT_KEY_FINAL_URL);
                if (TextUtils.isEmpty(url)) {
                    url = event.optString(LocalEventConsts.EVENT_KEY_DESTINATION_URL);
                }
                String packageName = DeviceUtils.parseDeviceModel(url);
                if (!TextUtils.isEmpty(packageName)) {
                    event.put(LocalEventConsts.EVENT_KEY_ADVERTISER_ID, packageName);
                    event.put(LocalEventConsts.EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
                    return;
                }
                String amazonId = DeviceUtils.extractMatch(url);
                if (TextUtils.isEmpty(amazonId)) {
                    String domain = DeviceUtils.getHost2(url);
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

    private static void storePackageRecord(String packageName, JSONObject event) {
        JSONObject record = DeviceUtils.copyJson(event);
        record.remove(LocalEventConsts.EVENT_KEY_TIMESTAMP);
        Long expiry = Long.valueOf(record.optLong(LocalEventConsts.EVENT_KEY_TIMESTAMP, System.currentTimeMillis()) + sevenDays);
        try {
            record.put(decodeString(9, 558, (char) 0x0000).intern(), expiry);
            record.put(decodeString(3, 567, (char) 0x0000).intern(), record.optLong(LocalEventConsts.EVENT_KEY_TIMESTAMP, System.currentTimeMillis()));
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(15, 0, (char) 0x0000).intern(), decodeString(38, 570, (char) 0x9e4d).intern() + e.getLocalizedMessage());
        }
        CoreManager.getInstance().getSettings().storeRecord(withPrefix(packageName), record.toString());
    }

    public final void onAdClosed(JSONObject event) {
        String adHash = event.optString(LocalEventConsts.EVENT_KEY_AD_HASH, "");
        if (event.optBoolean(LocalEventConsts.EVENT_KEY_USE_SAFE_MODE) && !this.displayedAds.contains(adHash)) {
            sequenceA = (sequenceB + 13) % 128;
            if (event.optLong(LocalEventConsts.EVENT_KEY_TIMESTAMP, System.currentTimeMillis()) - this.lastCloseTime > 2000) {
                onAdDisplayed(DeviceUtils.copyJson(event));
            }
        }
        applyDisplayTime(event);
        resolveAdvertiserId(event);
        if (this.listener != null) {
            this.listener.adClosed(event.optString(LocalEventConsts.EVENT_KEY_INTEGRATION), AdType.fromInt(event.optInt(LocalEventConsts.EVENT_KEY_AD_TYPE)));
        }
        sendEvent(decodeString(9, 608, (char) 0x0000).intern(), event);
        this.displayedAds.remove(adHash);
        this.lastCloseTime = event.optLong(LocalEventConsts.EVENT_KEY_TIMESTAMP, System.currentTimeMillis());
    }

    public final void onVideoStarted(JSONObject event) {
        String adHash = event.optString(LocalEventConsts.EVENT_KEY_AD_HASH, "");
        this.rewardedFlags.put(adHash, true);
        HashMap counts = this.impressionCounts;
        Object count = this.impressionCounts.get(adHash);
        int plays = 0;
        if (count != null) {
            plays = ((Integer) count).intValue();
        }
        counts.put(adHash, plays + 1);
        Integer current = (Integer) this.impressionCounts.get(adHash);
        if ((current != null ? current.intValue() : 0) > 1) {
            sequenceA = (sequenceB + 23) % 128;
            putImpressionCount(event);
        }
        applyDisplayTime(event);
        sendEvent(decodeString(13, 617, (char) 0x0000).intern(), event);
    }

    public final void onVideoSkipped(JSONObject event) {
        String adHash = event.optString(LocalEventConsts.EVENT_KEY_AD_HASH, "");
        Integer current = (Integer) this.impressionCounts.get(adHash);
        if ((current != null ? current.intValue() : 0) > 1) {
            putImpressionCount(event);
        }
        applyDisplayTime(event);
        sendEvent(decodeString(13, 630, (char) 0x0000).intern(), event);
    }

    public final void onVideoCompleted(JSONObject event) {
        String adHash = event.optString(LocalEventConsts.EVENT_KEY_AD_HASH, "");
        if (this.rewardedFlags.get(adHash) == null || !((Boolean) this.rewardedFlags.get(adHash)).booleanValue()) {
            HashMap counts = this.impressionCounts;
            Object count = this.impressionCounts.get(adHash);
            int plays = 0;
            if (count != null) {
                plays = ((Integer) count).intValue();
            }
            counts.put(adHash, plays + 1);
        }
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

    public final void onBrowserDisplayed(JSONObject event) {
        sendEvent(decodeString(13, 658, (char) 0xae02).intern(), event);
    }

    public final void onBrowserClicked(JSONObject event) {
        resolvePackageName(event);
        sendEvent(decodeString(11, 671, (char) 0x0000).intern(), event);
    }

    public final void onBrowserClosed(JSONObject event) {
        sendEvent(decodeString(10, 682, (char) 0x7716).intern(), event);
    }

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

    public final void trackInstalledPackages(List<ApplicationInfo> list) {
        Map packageMap = CoreManager.getInstance().getSettings().getPackageMap(withPrefix(decodeString(1, 729, (char) 0x0000).intern()));
        for (ApplicationInfo applicationInfo : list) {
            sequenceA = (sequenceB + 45) % 128;
            if (!packageMap.containsKey(withPrefix(applicationInfo.packageName))) {
                continue;
            }
            String record = (String) packageMap.get(withPrefix(applicationInfo.packageName));
            CoreManager.getInstance().getSettings().removeRecord(withPrefix(applicationInfo.packageName));
            long installTime = CoreManager.getInstance().getInstallTime(applicationInfo.packageName);

            try {
                JSONObject event = new JSONObject(record);
                if ((installTime > 0 ? 'X' : ')') == ')') {
                    event.put(decodeString(15, 744, (char) 0x0000).intern(), System.currentTimeMillis() - (event.getLong(decodeString(9, 558, (char) 0x0000).intern()) - sevenDays));
                } else {
                    event.put(decodeString(14, 730, (char) 0x29c1).intern(), installTime - (event.getLong(decodeString(9, 558, (char) 0x0000).intern()) - sevenDays));
                }
                event.remove(decodeString(9, 558, (char) 0x0000).intern());
                sendEvent(decodeString(13, 858, (char) 0x1a9c).intern(), event);
            } catch (JSONException e) {
                LogUtils.LogError(decodeString(15, 0, (char) 0x0000).intern(), decodeString(49, 759, (char) 0x0000).intern() + e.getLocalizedMessage());
            }
        }
        removeExpiredPackages();
    }

    private static void removeExpiredPackages() {
        Map packageMap = CoreManager.getInstance().getSettings().getPackageMap(withPrefix(decodeString(1, 729, (char) 0x0000).intern()));
        Iterator it = packageMap.keySet().iterator();
        while ((!it.hasNext() ? ',' : 's') == 's') {
            sequenceB = (sequenceA + 97) % 128;
            String key = (String) it.next();
            try {
                JSONObject record = new JSONObject((String) packageMap.get(key));
                if (System.currentTimeMillis() > record.optLong(decodeString(9, 558, (char) 0x0000).intern())) {
                    sequenceB = (sequenceA + 83) % 128;
                    CoreManager.getInstance().getSettings().removeRecord(key);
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

    private static String withPrefix(String key) {
        return decodeString(19, 894, (char) 0x0000).intern() + key;
    }

    private static void initStatics() {
        decodeKey = -3624540596911837351L;
        AdEventTracker.encodedData = new char[]{};
    }

    static {
        AdEventTracker.initStatics();
        AdEventTracker.sequenceA = 0;
        AdEventTracker.sequenceB = 1;
    }
}
