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
    private static char[] encodedChars = {95, 105, 51896, 38337, 24813, 11066, 63047, 49485, 35764, 22212, 8675, 60462, 46913, 33404, 19639, 6080, 58083, 44289, 30810, 97, 51890, 38381, 24801, 11052, 63047, 49522, 35763, 22212, 8703, 60434, 46931, 33381, 19643, 105, 51896, 38360, 24807, 11071, 63068, 49509, 35758, 22233, 8681, 60466, 46969, 33389, 19623, 20370, 34127, 55842, 12059, 25811, 47541, 36494, 50251, 6456, 28170, 84, 51876, 38349, 24801, 11069, 63052, 49509, 35769, 22235, 8617, 60437, 46940, 33349, 19633, 6102, 58083, 44326, 30787, 17248, 3470, 55499, 41965, 28182, 14687, 1141, 52872, 39400, 25824, 12041, 64093, 50559, 36751, 23218, 69, 51876, 38366, 24813, 11050, 62990, 49510, 35759, 22233, 8682, 60472, 46939, 33382, 19641, 6036, 58091, 44291, 30786, 17253, 3476, 55505, 41978, 28189, 14618, 1145, 52872, 39386, 25853, 12104, 31303, 45212, 61419, 14988, 61526, 44846, 23107, 4574, 52399, 64390, 45402, 27709, 6912, 54941, 36271, 47234, 30303, 11583, 55296, 38909, 17072, 31117, 14186, 57977, 39208, 21733, 920, 16016, 62571, 41786, 24124, 5603, 49296, 65432, 46449, 24646, 7951, 51946, 33241, 48270, 27183, 8558, 56365, 35787, 18171, 32178, 11074, 58982, 40245, 18628, 2022, 12928, 59479, 42871, 21004, 2526, 50415, 62350, 43335, 25696, 4864, 52957, 34297, 45186, 28233, 7794, 54440, 35792, 32445, 13600, 59473, 57208, 38308, 18627, 16382, 62051, 43345, 40060, 21153, 2497, 64766, 45827, 26190, 23923, 5012, 50823, 48598, 28699, 10086, 6766, 53397, 34756, 31426, 12573, 58478, 56166, 37263, 17592, 15345, 60948, 42279, 39024, 20177, 1436, 63685, 44862, 25110, 22877, 4019, 49798, 47565, 27703, 8980, 5734, 52404, 33688, 30433, 11574, 57354, 55143, 36263, 2912, 49553, 40675, 27592, 8219, 64876, 51714, 32904, 24057, 10880, 59149, 48230, 35151, 18312, 7346, 59866, 42543, 29556, 18511, 1707, 54206, 43211, 25901, 12913, 3910, 50604, 37631, 28608, 9255, 61815, 52828, 73, 51896, 38369, 24813, 11066, 63047, 47895, 29133, 11957, 56280, 36933, 19764, 31261, 12481, 60838, 39579, 22278, 3124, 14617, 63428, 44196, 22939, 5734, 49963, 63510, 46833, 25570, 6323, 54654, 33283, 48907, 30192, 8865, 57255, 38008, 16651, 32259, 13546, 57821, 40596, 19313, 66, 15637, 60340, 41205, 23990, 2640, 51040, 64553, 43737, 26621, 7342, 51551, 34431, 45847, 27094, 9969, 54144, 34885, 17774, 29193, 10449, 58864, 37515, 20312, 1123, 55284, 7429, 16988, 46928, 64647, 8698, 5880, 23555, 33115, 63058, 15236, 24824, 45855, 31179, 9894, 54165, 38985, 17726, 118, 51903, 38344, 24807, 11063, 63089, 49511, 35765, 22237, 8694, 60464, 46935, 33404, 19643, 6096, 19689, 34355, 55627, 11302, 26555, 47818, 36323, 51007, 6744, 28005, 41208, 55180, 7544, 16909, 46883, 64760, 8597, 5867, 23655, 33050, 63016, 15351, 24797, 21924, 39805, 49170, 13606, 31428, 45017, 38055, 55884, 3843, 29728, 105, 51877, 38398, 24807, 11055, 63055, 49526, 35774, 22229, 8674, 123, 41906, 114, 51891, 38363, 24803, 11050, 63050, 49527, 85, 51896, 38343, 24812, 11063, 63065, 49514, 35834, 22237, 8679, 60462, 46937, 33405, 19630, 6030, 58026, 8162, 54545, 35375, 32597, 13442, 59901, 57026, 37977, 18815, 15946, 62352, 43258, 40414, 21261, 2103, 64844, 45745, 26599, 23744, 4659, 70, 51895, 38341, 24814, 11069, 63050, 49444, 35758, 22239, 8614, 60462, 46935, 33385, 19642, 6036, 58087, 44289, 30788, 17255, 3479, 55496, 41902, 28176, 14659, 1120, 52867};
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
                                    private static int[] keySchedule = {2040406733, -844231105, 1873083337, -982988327, -239309832, -668357347, 222882641, -308211354, 1311391425, -1128706647, -852910013, 736622364, -1414634878, 2013569911, 1225248224, -641234328, -2055257631, 1951477182};

                                    @Override
                                    public boolean check(IntegrationUtils.ObjectField field) {
                                        if (field.getField().getType().equals(String.class)) {
                                            String value = (String) field.getValue();
                                            if (value != null) {
                                                if (value.startsWith(decodeBlocks(new int[]{1887191327, 1595801370, -1888821969, -1517547469}, 7).intern()) ||
                                                        value.startsWith(decodeBlocks(new int[]{1887191327, 1595801370, 654794162, 969042541}, 8).intern())) {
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
                                        int[] key = keySchedule.clone();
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
            if (content != null) {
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
                JSONObject clickAction = map.optJSONObject(decode("\ufb9e\u946f\uf116\ub375\u6bb8\ucc1f\ufb9c\ubd38\uccb5\ub05c\u60e9\u435a\uab1d\ua97f").intern());
                if (clickAction != null) {
                    String url = clickAction.optString(decode("\ub003\ud0bd\u4bb9\u71f7\u87ab\uf7da\ub82e\u53e8").intern(), clickAction.optString(decode("\ue2a9\ud5a5\uf69b\u86d3\ue396\u2c3d\ub1f8\u0353\uc431\u75f5").intern()));
                    String[] urlElements = url.split(decode("\ua21e\ua42b").intern());
                    if (urlElements.length > 1) {
                        url = urlElements[1];
                    }
                    if (url.equals(decode("\ua74a\u44fa\u986f\u8112\ude51\u9d91").intern())) {
                        JSONObject eventData = IntegrationUtils.copyJSONObject(InMobiAdIntegration.this.eventData);
                        try {
                            eventData.put(LocalEventConsts.EVENT_KEY_AD_HASH, getIntegration().getPlacementId());
                        } catch (JSONException ignored) { }
                        if (getIntegration().getConfig() != null) {
                            IntegrationUtils.copyJSONEntries(eventData, getIntegration().getConfig());
                        }
                        LocalEventManager.post(LocalEventConsts.EVENT_AD_CLICKED, buildEvent(eventData, getIntegration().getAdType(), getIntegration().getAppId()));
                    }
                }
            } catch (Exception e) {
                IntegrationUtils.sendErrorForIntegration(decode("\u782e\u3109\u86a9\u2504\u6f25\ud896\uf08a\u3d3d\ude51\u9d91\ue9f9\uedf1\ue396\u2c3d\u80b2\ubf25\u79be\u2c36\u7bad\u40bf\ub4e2\u29b5\ub285\uc068\uc5b3\u1541\uaea3\u3641\u86a9\u2504\ude51\u9d91\u71fb\ub82e").intern(), decode("\ud317\ufd7f\u3b42\uee86\uebdb\uca40\ue272\uf548\u552a\u93de\u3b16\ub237\u95ab\u6029\u381f\u981c\u7365\ub7b4\uba9d\u3a28\u9914\u8690\u548b\u2c04\u986f\u8112\ude51\u9d91").intern(), decode("\u4347\u0ee8\ue396\u2c3d\u80b2\ubf25\u3025\udc8a").intern(), e);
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
    }

    final class CompletionListenerWrapper implements MediaPlayer.OnCompletionListener {
        private MediaPlayer.OnCompletionListener delegate;

        CompletionListenerWrapper(MediaPlayer.OnCompletionListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            try {
                handleVideoCompleted(IntegrationUtils.copyJSONObject(eventData));
            } catch (Exception e) {
                IntegrationUtils.sendErrorForIntegration(decode("\u2b1d\ub296\ucf97\u18e9\u35c8\u4e2b\u9b13\ub475\uc154\u1db1\u36d2\u43a9\u9ced\ua9eb\uc226\u1f0e\u2866\u4574\u91a0\uaa94\uc7f7\u10cd\u2dc2\u4636\u9302\uac6f\uf943\u1584\u2e81\u7bf7\u94da\ua137\ufa1a\u1710").intern(), decode("\u51c3\uc859\u3a2b\u6ce4\udebc\u0162\u736d\ua5f8\u17a2\u4674\ua82e\u1acc\u4c8f\ubf51\ue11b\u53d5\u85cf\uf45a\u2600\u88c2\ufa86\u2d4f\u9f3d\uc139\u33f8\u65b9\ud461\u0622\u68ee\udabc\u0d6c\u7f2d\ua1d1").intern(), decode("\u0e47\u97d1\u853f\ub347\ua0ac\udede\ucc1c").intern(), e);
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
    }

    private static String decode(int length, int startIndex, char lastKeyChar) {
        char[] array = new char[length];
        for (int i = 0; i < length; i++) {
            array[i] = (char) (encodedChars[startIndex + i] ^ ((i * xorKey) ^ lastKeyChar));
        }
        return new String(array);
    }
}
