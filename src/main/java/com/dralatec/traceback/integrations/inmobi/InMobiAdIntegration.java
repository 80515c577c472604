package com.dralatec.traceback.integrations.inmobi;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.inmobi.ads.AdUnit;
import com.inmobi.ads.NativeAsset;
import com.inmobi.ads.NativeVideoView;
import com.inmobi.rendering.InMobiAdActivity;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.IntegrationUtils;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;
import com.dralatec.traceback.LogUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class InMobiAdIntegration extends AdEventHelper {
    private static char[] encodedChars = {};
    private static long xorKey = -3562547419219965226L;
    private JSONObject eventData;

    InMobiAdIntegration(InMobiTracebackListener integration) {
        super(integration);

        String eventSuffix = decode(1, 0, '\0').intern();
        String integrationKey = decode(18, 1, '\u0000').intern();

        // Listen for the InMobi ad activity
        IntegrationUtils.setupActivityListener(createAdInfo(InMobiAdActivity.class.getName(), decode(18, 1, '\000').intern()));
        /*
         * Default event: ad displayed
         */
        LocalEventManager.register(LocalEventConsts.EVENT_INTG_AD_DISPLAYED + eventSuffix + integrationKey, new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventData, Object... args) {
                final WebView webView = (WebView) getParam(0, args);
                final Activity adActivity = (Activity) getParam(1, args);

                // Get the window content
                View window = adActivity.findViewById(android.R.id.content);
                if (window != null) {
                    View target = window.findViewWithTag(decode(12, 337, '\ud7bd').intern());
                    if (target instanceof ViewGroup) {
                        // Catch layout events for the ad's window
                        target.addOnLayoutChangeListener(new LayoutChangeListener(InMobiAdIntegration.this));
                        attachClickListeners(target);
                    }
                }
                // Wrap the video's completion listener
                try {
                    NativeVideoView videoView = (NativeVideoView) IntegrationUtils.getFirstFieldOfType(InMobiAdActivity.class, NativeVideoView.class).get(adActivity);
                    if (videoView != null) {
                        MediaPlayer mp = (MediaPlayer) IntegrationUtils.getFirstFieldOfType(NativeVideoView.class, MediaPlayer.class, false).get(videoView);
                        if (mp != null) {
                            Field completionListener = IntegrationUtils.getFirstFieldOfType(NativeVideoView.class, MediaPlayer.OnCompletionListener.class, 0, 16);
                            if (completionListener != null) {
                                MediaPlayer.OnCompletionListener listenerDelegate = (MediaPlayer.OnCompletionListener) completionListener.get(videoView);
                                if (listenerDelegate != null) {
                                    CompletionListenerWrapper listenerWrapper =
                                            new CompletionListenerWrapper(listenerDelegate);
                                    completionListener.set(videoView, listenerWrapper);
                                    mp.setOnCompletionListener(listenerWrapper);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    IntegrationUtils.sendErrorForIntegration(decode(33, 57, '\000').intern(), decode(31, 240, '\u0B26').intern(), decode(6, 271, '\u0000').intern(), e);
                }
                boolean fullscreen = adActivity.getIntent().getIntExtra(decode(60, 277, '\uBB74').intern(), 0x66) == 0x66;
                if (fullscreen) {
                    if (adActivity.getIntent().hasExtra(decode(62, 122, '\u3AEF').intern())) {
                        if (webView == null) {
                            handleDisplay(eventData, adActivity);
                        }
                    }
                } else {
                    if (adActivity.getIntent().getIntExtra(decode(60, 277, '\uBB74').intern(), 0x66) == 0x64) {
                        String url = adActivity.getIntent().getStringExtra(decode(56, 184, '\u1E11').intern());
                        try {
                            eventData.put(LocalEventConsts.EVENT_KEY_CLICK_URL, url);
                        } catch (JSONException ignored) {}
                        LocalEventManager.post(LocalEventConsts.EVENT_BROWSER_DISPLAYED, buildEvent(eventData, null, null));
                    }
                }
            }
        });

        /*
         * Extra event: ad displayed
         */
        LocalEventManager.register(LocalEventConsts.EVENT_INTG_AD_DISPLAYED_EXTRA + eventSuffix + integrationKey, new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventData, Object... args) {
                Activity adActivity = (Activity) getParam(1, args);
                handleDisplay(eventData, adActivity);
            }
        });

        /*
         * Default event: ad clicked
         */
        LocalEventManager.register(LocalEventConsts.EVENT_INTG_AD_CLICKED + eventSuffix + integrationKey, new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventData, Object... args) {
                try {
                    eventData.put(LocalEventConsts.EVENT_KEY_AD_HASH, getIntegration().getPlacementId());
                } catch (JSONException ignored) { }
                if (getIntegration().getConfig() != null) {
                    IntegrationUtils.copyJSONEntries(eventData, getIntegration().getConfig());
                }
                LocalEventManager.post(LocalEventConsts.EVENT_AD_CLICKED, buildEvent(eventData, getIntegration().getAdType(), getIntegration().getAppId()));
            }
        });

        /*
         * Custom event, handled as a video completion when its key matches
         */
        LocalEventManager.register(LocalEventConsts.EVENT_CUSTOM + eventSuffix + integrationKey, new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventData, Object... args) {
                String key = (String) eventData.remove(decode(6, 349, '\uB37E').intern());
                if (decode(15, 355, '\u0000').intern().equals(key)) {
                    handleVideoCompleted(eventData);
                }
            }
        });

        /*
         * Default event: ad closed
         */
        LocalEventManager.register(LocalEventConsts.EVENT_INTG_AD_CLOSED + eventSuffix + integrationKey, new LocalEvent() {
            @Override
            public void onEvent(JSONObject eventData, Object... args) {
                Activity adActivity = (Activity) getParam(1, args);
                boolean fullscreen = adActivity.getIntent().getIntExtra(decode(60, 277, '\uBB74').intern(), 0x66) == 0x66;
                if (fullscreen) {
                    if (getIntegration().isLoaded()) {
                        try {
                            eventData.put(LocalEventConsts.EVENT_KEY_AD_HASH, getIntegration().getPlacementId());
                        } catch (JSONException ignored) { }
                        LocalEventManager.post(LocalEventConsts.EVENT_AD_COLLAPSED, buildEvent(eventData, getIntegration().getAdType(), getIntegration().getAppId()));
                        getIntegration().setLoaded(false);
                    } else {
                        if (getIntegration().getConfig() != null) {
                            IntegrationUtils.copyJSONEntries(eventData, getIntegration().getConfig());
                        }
                        LocalEventManager.post(LocalEventConsts.EVENT_AD_CLOSED, buildEvent(eventData, getIntegration().getAdType(), getIntegration().getAppId()));
                    }
                } else {
                    if (adActivity.getIntent().getIntExtra(decode(60, 277, '\uBB74').intern(), 0x66) == 0x64) {
                        LocalEventManager.post(LocalEventConsts.EVENT_BROWSER_CLOSED, buildEvent(eventData, null, null));
                    }
                }
            }
        });
    }

    @Override
    final void initialize() {
        // Listen for the InMobi ad activity
        IntegrationUtils.setupActivityListener(createAdInfo(InMobiAdActivity.class.getName(), decode(18, 1, '\000').intern()));
    }

    private JSONObject createAdInfo(String activityName, String integrationKey) {
        JSONObject map = new JSONObject();
        try {
            map.put(decode(14, 19, '\000').intern(), activityName);
            map.put(decode(14, 33, '\000').intern(), integrationKey);
            map.put(decode(10, 47, '\u4FF8').intern(), getIntegration().getScript());
        } catch (JSONException e) {
            LogUtils.LogError(decode(33, 57, '\000').intern(), decode(29, 90, '\000').intern() + e + decode(3, 119, '\u7A67').intern() + e.getLocalizedMessage());
        }
        return map;
    }

    void attachClickListeners(View view) {
        // Wrap the click listener of the view and of all its descendants
        View.OnClickListener base = IntegrationUtils.getOnClickListener(view);
        if (base != null && !(base instanceof ClickListenerWrapper)) {
            view.setOnClickListener(new ClickListenerWrapper(base));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attachClickListeners(group.getChildAt(i));
            }
        }
    }

    private void handleDisplay(JSONObject eventData, Activity activity) {
        this.eventData = IntegrationUtils.copyJSONObject(eventData, true);
        AdUnit ad = findAdUnit(activity);
        Advertising.AdType type;
        if (eventData.has(decode(10, 403, '\u0000').intern())) {
            type = eventData.optBoolean(decode(10, 403, '\u0000').intern()) ? Advertising.AdType.REWARDED_VIDEO : Advertising.AdType.INTERSTITIAL;
        } else {
            type = getAdType(ad);
        }
        String id = getAdUnitId(ad);
        JSONObject extra = buildClickData(ad, eventData);
        forwardEvent(eventData.optString(LocalEventConsts.EVENT_KEY_AD_HASH), type, id, extra, false);
        LocalEventManager.post(LocalEventConsts.EVENT_AD_DISPLAYED, buildEvent(eventData, type, id));
        if (extra != null) {
            IntegrationUtils.copyJSONEntries(eventData, extra);
            LocalEventManager.post(LocalEventConsts.EVENT_IMP_EXTRA, buildEvent(eventData, type, id));
        }
    }

    private JSONObject buildClickData(AdUnit ad, JSONObject eventData) {
        JSONObject clickData;
        try {
            clickData = new JSONObject();
            if (eventData.has(LocalEventConsts.EVENT_KEY_DESTINATION_URL) ||
                    eventData.has(LocalEventConsts.EVENT_KEY_FINAL_URL) ||
                    eventData.has(LocalEventConsts.EVENT_KEY_ADVERTISER_ID)) {
                // Move the click-related entries into the click data
                clickData.put(LocalEventConsts.EVENT_KEY_DESTINATION_URL, eventData.remove(LocalEventConsts.EVENT_KEY_DESTINATION_URL));
                clickData.put(LocalEventConsts.EVENT_KEY_FINAL_URL, eventData.remove(LocalEventConsts.EVENT_KEY_FINAL_URL));
                clickData.put(LocalEventConsts.EVENT_KEY_ADVERTISER_ID, eventData.remove(LocalEventConsts.EVENT_KEY_ADVERTISER_ID));
                clickData.put(LocalEventConsts.EVENT_KEY_ADVERTISER_ID_SOURCE, eventData.remove(LocalEventConsts.EVENT_KEY_ADVERTISER_ID_SOURCE));
                clickData.put(LocalEventConsts.EVENT_KEY_ADVERTISER_ID_TYPE, eventData.remove(LocalEventConsts.EVENT_KEY_ADVERTISER_ID_TYPE));
            } else {
                // Search the ad unit for a matching String field
                AdUnit.AdMarkupType markupType = getMarkupType(ad);
                if (markupType != AdUnit.AdMarkupType.AD_MARKUP_TYPE_INM_JSON) {
                    return null;
                }
                IntegrationUtils.ObjectField field =
                        IntegrationUtils.getObjectField(ad, new IntegrationUtils.ObjectFieldChecker() {
                                    private static int[] keySchedule = {};

                                    @Override
                                    public boolean check(IntegrationUtils.ObjectField field) {
                                        if (field.getField().getType().equals(String.class)) {
                                            String value = (String) field.getValue();
                                            if (value != null) {
                                                if (value.startsWith(decodeBlocks(new int[]{}, 7).intern()) ||
                                                        value.startsWith(decodeBlocks(new int[]{}, 8).intern())) {
                                                    if (IntegrationUtils.getFirstFieldOfType(field.getField().getDeclaringClass(), List.class) != null) {
                                                        return true;
                                                    }
                                                }
                                            }
                                        }
                                        return false;
                                    }

                                    private static String decodeBlocks(int[] data, int length) {
                                        char[] block = new char[4];
                                        char[] decoded = new char[data.length << 1];
                                        int[] key = (int[]) keySchedule.clone();
                                        for (int i = 0; i < data.length; i += 2) {
                                            block[0] = (char) (data[i] >> 16);
                                            block[1] = (char) data[i];
                                            block[2] = (char) (data[i + 1] >> 16);
                                            block[3] = (char) data[i + 1];
                                            BlowfishCipher.transformBlock(block, key, false);
                                            decoded[i << 1] = block[0];
                                            decoded[(i << 1) + 1] = block[1];
                                            decoded[(i << 1) + 2] = block[2];
                                            decoded[(i << 1) + 3] = block[3];
                                        }
                                        return new String(decoded, 0, length);
                                    }
                                },
                                new IntegrationUtils.FieldGetter() {
                                    @Override
                                    public Field[] get(Object object) {
                                        return IntegrationUtils.getFields(object, true);
                                    }
                                },
                                Arrays.asList(decode(11, 370, '\u4C8A').intern()),
                                2);
                if (field == null) {
                    return null;
                }
                clickData.put(LocalEventConsts.EVENT_KEY_DESTINATION_URL, field.getValue());
            }
        } catch (Exception e) {
            IntegrationUtils.sendErrorForIntegration(decode(33, 57, '\000').intern(), decode(22, 381, '\ud7cf').intern(), decode(6, 271, '\000').intern(), e);
            return null;
        }
        return clickData;
    }

    private static Advertising.AdType getAdType(AdUnit ad) {
        Advertising.AdType adType = Advertising.AdType.INTERSTITIAL;
        try {
            AdUnit.AdMarkupType markupType = getMarkupType(ad);
            Field content = IntegrationUtils.getFirstFieldOfType(AdUnit.class, String.class, 0);
            String strContent = null;
            // Look through the String fields of AdUnit
            int contentIndex = 1;
            while (content != null) {
                strContent = (String) content.get(ad);
                if (strContent != null && (strContent.startsWith(decode(1, 413, '\000').intern()) || strContent.startsWith(decode(1, 414, '\uA3E9').intern()))) {
                    break;
                }
                content = IntegrationUtils.getFirstFieldOfType(AdUnit.class, String.class, contentIndex++);
            }
            if (strContent != null) {
                if (markupType == AdUnit.AdMarkupType.AD_MARKUP_TYPE_INM_JSON) {
                    JSONObject json = new JSONObject(strContent);
                    if (json.has(decode(7, 415, '\000').intern())) {
                        adType = Advertising.AdType.REWARDED_VIDEO;
                    }
                } else {
                    IntegrationUtils.sendErrorForIntegration(decode(33, 57, '\000').intern(), decode(16, 422, '\000').intern() + markupType, decode(6, 271, '\000').intern(), null);
                }
            }
        } catch (Exception e) {
            IntegrationUtils.sendErrorForIntegration(decode(33, 57, '\000').intern(), decode(20, 438, '\u1FA3').intern(), decode(6, 271, '\000').intern(), e);
        }
        return adType;
    }

    private static AdUnit.AdMarkupType getMarkupType(AdUnit ad) {
        AdUnit.AdMarkupType markupType = null;
        try {
            Field field = IntegrationUtils.getFirstFieldOfType(AdUnit.class, AdUnit.AdMarkupType.class);
            markupType = (AdUnit.AdMarkupType) field.get(ad);
        } catch (Exception e) {
            IntegrationUtils.sendErrorForIntegration(decode(33, 57, '\000').intern(), decode(26, 458, '\000').intern(), decode(6, 271, '\000').intern(), e);
        }
        return markupType;
    }

    private void handleVideoCompleted(JSONObject eventData) {
        if (getIntegration().getConfig() != null) {
            IntegrationUtils.copyJSONEntries(eventData, getIntegration().getConfig());
        }
        LocalEventManager.post(LocalEventConsts.EVENT_VIDEO_COMPLETED, buildEvent(eventData, getIntegration().getAdType(), getIntegration().getAppId()));
    }

    final class ClickListenerWrapper implements View.OnClickListener {
        private View.OnClickListener delegate;

        ClickListenerWrapper(View.OnClickListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onClick(View v) {
            try {
                NativeAsset clickableAsset = (NativeAsset) IntegrationUtils.getFirstFieldOfType(delegate.getClass(), NativeAsset.class, 0, false, 0, 0, true, 2).get(delegate);
                JSONObject map =
                        (JSONObject) IntegrationUtils.getFirstFieldOfType(NativeAsset.class, JSONObject.class).get(clickableAsset);
                JSONObject clickAction = map.optJSONObject(decode("").intern());
                if (clickAction != null) {
                    String url = clickAction.optString(decode("").intern(), clickAction.optString(decode("").intern()));
                    String[] urlElements = url.split(decode("").intern());
                    if (urlElements.length > 1) {
                        url = urlElements[1];
                    }
                    if (url.equals(decode("").intern())) {
                        JSONObject eventData = IntegrationUtils.copyJSONObject(outer.eventData);
                        try {
                            eventData.put(LocalEventConsts.EVENT_KEY_AD_HASH, outer.getIntegration().getPlacementId());
                        } catch (JSONException ignored) { }
                        if (outer.getIntegration().getConfig() != null) {
                            IntegrationUtils.copyJSONEntries(eventData, outer.getIntegration().getConfig());
                        }
                        LocalEventManager.post(LocalEventConsts.EVENT_AD_CLICKED, outer.buildEvent(eventData, outer.getIntegration().getAdType(), outer.getIntegration().getAppId()));
                    }
                }
            } catch (Exception e) {
                IntegrationUtils.sendErrorForIntegration(decode("").intern(), decode("").intern(), decode("").intern(), e);
            }
            if (delegate != null) {
                delegate.onClick(v);
            }
        }

        private static String decode(String encoded) {
            char[] chars = encoded.toCharArray();
            char[] tmp = new char[chars.length];
            char[] block = new char[2];
            for (int i = 0; i < chars.length; i += 2) {
                block[0] = chars[i];
                block[1] = chars[i + 1];
                TeaDecipher.decipherBlock(block, keyB, keyC, keyA, keyD);
                tmp[i] = block[0];
                tmp[i + 1] = block[1];
            }
            return new String(tmp, 1, tmp[0]);
        }

        private static char keyA = 33604;
        private static char keyB = 28570;
        private static char keyC = 60397;
        private static char keyD = 20261;
        private InMobiAdIntegration outer = InMobiAdIntegration.this;
    }

    final class CompletionListenerWrapper implements MediaPlayer.OnCompletionListener {
        private MediaPlayer.OnCompletionListener delegate;

        CompletionListenerWrapper(MediaPlayer.OnCompletionListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            try {
                handleVideoCompleted(IntegrationUtils.copyJSONObject(outer.eventData));
            } catch (Exception e) {
                IntegrationUtils.sendErrorForIntegration(decode("").intern(), decode("").intern(), decode("").intern(), e);
            }
            if (delegate != null) {
                delegate.onCompletion(mp);
            }
        }

        private static String decode(String encoded) {
            char[] array = encoded == null ? encoded.toCharArray() :
                    encoded.toCharArray();
            char key = array[0];
            char[] decoded = new char[array.length - 1];
            for (int i = 1; i < array.length; i++) {
                decoded[i - 1] = (char) (array[i] ^ ((i * key) ^ getKey()));
            }
            return new String(decoded);
        }

        private static long getKey() {
            return -4823409930919241249L;
        }

        private InMobiAdIntegration outer = InMobiAdIntegration.this;
    }

    private static String decode(int length, int startIndex, char lastKeyChar) {
        char[] array = new char[length];
        for (int i = 0; i < length; i++) {
            array[i] = (char) (encodedChars[startIndex + i] ^ ((i * xorKey) ^ lastKeyChar));
        }
        return new String(array);
    }
}
