package com.dralatec.traceback.integrations.ogury;

import android.app.Activity;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.IntegrationUtils;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LocalEventManager;

import io.presage.activities.PresageActivity;
import io.presage.activities.handlers.LaunchActivityFormatHandler;
import io.presage.ads.NewAd;
import io.presage.model.Parameter;

import java.lang.reflect.Field;
import java.util.AbstractMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/** Encapsulates the logic associated with Ogury (Presage) ad integration events.
 * This is mainly a matter of registering to the appropriate events and validation
 */
final class OguryAdIntegration extends OguryEventFactory {

    // Character table and key used by decodeString
    private static char[] encodedChars = {59903, 111, 63550, 61639, 59769, 57629, 55796, 53880, 51739, 49837, 47955, 45833, 43943, 42053, 40177, 38071, 36182, 34300, 112, 63541, 61651, 59762, 57601, 55759, 4640, 60018, 58003, 64317, 62274, 52106, 49206, 55375, 53475, 105, 63543, 61638, 59758, 57622, 55758, 53858, 51718, 49852, 47944, 45851, 43967, 34893, 28722, 30922, 24945, 26904, 20934, 23150, 16917, 19130, 13175, 15108, 9151, 11335, 5349, 7310, 1344, 3581, 62869, 65065, 59121, 61081, 55101, 57291, 51087, 49184, 51396, 45398, 47372, 41408, 43618, 37379, 39597, 3925, 63291, 65488, 58996, 60934, 54925, 56692, 50458, 52665, 46165, 48131, 42157, 43867, 37813, 39866, 33359, 35557, 29401, 31030, 25058, 27031, 20525, 22746, 16526, 18225, 20420, 13950, 15955, 9954, 11616, 5385, 7574, 1108, 3145, 100, 63536, 61633, 59771, 57608, 55772, 53871, 34568, 32614, 30605, 28201, 26203, 24272, 21801, 19783, 17892, 15368, 13406, 11504, 8966, 7144, 5109, 2581, 687, 64201, 61806, 59810, 57753, 55406, 53386, 51423, 53104, 51164, 97, 63549, 61677, 59768, 57601, 55753, 53858, 51718, 49830, 47942, 45833, 41075, 22575, 20735, 18797, 16663, 31176, 36356, 30314, 32385, 26405, 28503, 22492, 23589, 17483, 19688, 13572, 15698, 9724, 10762, 4836, 6910, 786, 3057, 62428, 63586, 57533, 59541, 53548, 105, 63549, 57962, 6660, 4847, 2891, 825, 15282, 12363, 10277, 8326, 22890, 20796, 18834, 18020, 32394, 30352, 28540, 26527, 40879, 37897, 35988, 34043, 39399, 25005, 26965, 28903, 30866, 25714, 39982, 38082, 36222, 34094, 48593, 46697, 44562, 42685, 57178, 55040, 48581, 36781, 30703, 32542, 26289, 28373, 52441, 13445, 15484, 9708, 11701, 5473, 99, 63529, 61677, 59746, 57600, 117, 63543, 61659, 59775, 101, 63521, 61638, 59769, 57605, 55445, 8443, 10256, 12724, 14790, 333, 2727, 4827, 6780, 25496, 27588, 29540, 31964, 17460, 19562, 21959, 23844, 42328, 44774, 46634, 97, 63549, 82, 63548, 61637, 59754, 57622, 55769, 53814, 51721, 49825, 47940, 45846, 43959, 41996, 40160, 38060, 36165, 34303, 32155, 11325, 54399, 56467, 50487, 52595, 62866, 65068, 58952, 61173, 38681, 15922, 50780, 52919, 55059, 57185, 59370, 60435, 62589, 64734, 34098, 36196, 38346, 39484, 41682, 43740, 45870, 48014, 17386, 18453, 20619, 22769, 24917, 27044, 29176, 38433, 28282, 26269, 32569, 30535, 20374, 17459, 23619, 21717, 11520, 9549, 15842, 12826, 2728, 753, 6954, 5026, 60362, 57458, 63672, 61659, 51580, 5462, 60728, 58835, 64631, 62469, 52366, 51063, 57113, 55226, 44630, 42496, 48814, 45400, 35254, 33192, 39004, 37111, 26760, 25392, 31739, 32167, 34249, 36130, 38022, 40180, 42111, 44934, 47080, 48971, 50855, 52977, 54879, 55721, 57671, 59732, 61620, 63516, 111, 3020, 4892, 7012, 97, 63549, 61677, 59775, 57629, 55757, 53875, 11839, 54897, 56968, 50983, 53083, 63380, 64574, 58438, 60634, 38170, 40286, 34298, 35332, 45735, 69, 63531, 61632, 59748, 57622, 55709, 53860, 51722, 49833, 47941, 45843, 43965, 42059, 40101, 38060, 36178, 34279, 32136, 30256, 28415, 26324, 24377, 22495, 20367, 18493, 16529};
    private static long decodeKey = 1998401665204811865L;

    private long lastCloseTime;

    private boolean clicked;

    private String adUnitId;

    private Advertising.AdType adType;

    private String adPlacement;

    private long displayTime;

    private JSONObject eventData;

    private JSONObject extraData;

    private boolean videoCompleted;

    private long lastHandledTouch;

    private String adParameter;

    private boolean rewardPending;


    OguryAdIntegration(OguryListener listener) {
        super(listener);

        JSONObject template = buildEventPayload(PresageActivity.class.getName(), decodeString(1, 17, '\u0000').intern());

        IntegrationUtils.setupActivityListener(template);

        /* Propagate values from display to click and close events */

        LocalEventManager.register(LocalEventConsts.EVENT_INTG_AD_DISPLAYED + decodeString(0, 1, '\ue9a0').intern() + decodeString(1, 17, '\u0000').intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject event, Object... args) {
                Activity activity = (Activity) getParam(1, args);
                if (isLaunchHandlerActive(activity)) {

                    clicked = false;
                    videoCompleted = false;
                    eventData = IntegrationUtils.copyJSONObject(event, true);
                    displayTime = IntegrationUtils.currentTimeInMilis();
                    rewardPending = isRewardedParameterSet(activity);
                    adUnitId = null;
                    adPlacement = null;
                    adParameter = null;
                    adType = null;
                    extraData = null;

                    try {
                        NewAd newAd = NewAd.fromJsonString(activity.getIntent().getExtras().getString(decodeString(268, 2, '\u0000').intern()));
                        getIntegration().setStoredToken(getAdParameterAsString(newAd));
                        adUnitId = newAd.getAdUnitId();
                        adPlacement = getAdParameterValue(newAd);
                        adParameter = getFormatName(newAd);

                        if (newAd.getAdUnit().getType().equals(decodeString(33, 12, '\u0000').intern())) {
                            adType = Advertising.AdType.INTERSTITIAL;
                        } else {
                            adType = Advertising.AdType.REWARDED_VIDEO;
                        }

                        extraData = buildAdData(newAd);
                    } catch (Exception e) {
                        IntegrationUtils.sendErrorForIntegration(decodeString(45, 32, '\u8819').intern(), decodeString(77, 34, '\u0f10').intern(), getIntegration().getListenerName(), e);
                    }

                    JSONObject integrationEvent = IntegrationUtils.copyJSONObject(event);
                    IntegrationUtils.copyJSONEntries(integrationEvent, buildRewardData(activity));

                    LocalEventManager.post(LocalEventConsts.EVENT_AD_DISPLAYED, addAdEvent(integrationEvent, adType, adUnitId, adPlacement, adParameter));

                    if (extraData != null) {
                        JSONObject impressionEvent = IntegrationUtils.copyJSONObject(event);
                        IntegrationUtils.copyJSONEntries(impressionEvent, extraData);
                        LocalEventManager.post(LocalEventConsts.EVENT_IMP_EXTRA, addAdEvent(impressionEvent, adType, adUnitId, adPlacement, adParameter));
                    }
                }
            }
        });


        LocalEventManager.register(LocalEventConsts.EVENT_INTG_AD_CLICKED + decodeString(0, 1, '\ue9a0').intern() + decodeString(1, 17, '\u0000').intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject event, Object... args) {
                Activity activity = (Activity) getParam(2, args);
                if (isLaunchHandlerActive(activity)) {

                    String clickSrc = event.optString(LocalEventConsts.EVENT_KEY_CLICK_SOURCE);

                    if (decodeString(18, 6, '\u0000').intern().equals(clickSrc)
                            || decodeString(24, 9, '\u1245').intern().equals(clickSrc)) {
                        LocalEventManager.post(LocalEventConsts.EVENT_I_CLICKED, addAdEvent(event, adType, adUnitId, adPlacement, adParameter));
                    } else {
                        onAdClicked(event);
                    }
                }
            }
        });


        LocalEventManager.register(LocalEventConsts.EVENT_INTG_AD_CLOSED + decodeString(0, 1, '\ue9a0').intern() + decodeString(1, 17, '\u0000').intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject event, Object... args) {
                Activity activity = (Activity) getParam(1, args);
                if (isLaunchHandlerActive(activity)) {

                    lastCloseTime = IntegrationUtils.currentTimeInMilis();

                    if (extraData != null)
                        IntegrationUtils.copyJSONEntries(event, extraData);

                    LocalEventManager.post(LocalEventConsts.EVENT_AD_CLOSED, addAdEvent(event, adType, adUnitId, adPlacement, adParameter));
                }
            }
        });


        LocalEventManager.register(LocalEventConsts.EVENT_CUSTOM + decodeString(0, 1, '\ue9a0').intern() + decodeString(1, 17, '\u0000').intern(), new LocalEvent() {
            @Override
            public final void onEvent(JSONObject event, Object... args) {
                Activity activity = (Activity) getParam(1, args);
                if (isLaunchHandlerActive(activity)) {

                    String key = event.optString(decodeString(206, 5, '\u9982').intern());
                    event.remove(decodeString(206, 5, '\u9982').intern());
                    if (key.equals(LocalEventConsts.EVENT_VIDEO_COMPLETED)) {
                        if (videoCompleted)
                            return;
                        videoCompleted = true;
                        if (extraData != null)
                            IntegrationUtils.copyJSONEntries(event, extraData);
                        LocalEventManager.post(LocalEventConsts.EVENT_VIDEO_COMPLETED, addAdEvent(event, adType, adUnitId, adPlacement, adParameter));

                    } else if (key.equals(LocalEventConsts.EVENT_VIDEO_STARTED)) {
                        LocalEventManager.post(LocalEventConsts.EVENT_VIDEO_STARTED, addAdEvent(event, adType, adUnitId, adPlacement, adParameter));

                    } else if (key.equals(decodeString(211, 11, '\u641e').intern())) {
                        rewardPending = false;
                    }
                }
            }
        });


        LocalEventManager.register(LocalEventConsts.EVENT_APP_TO_BACKGROUND, new LocalEvent() {
            @Override
            public final void onEvent(JSONObject event, Object... args) {
                if (rewardPending) {
                    JSONObject lastTouch = IntegrationUtils.getLastTouch();
                    long timestamp = lastTouch.optLong(decodeString(222, 1, '\ubdb1').intern());
                    if (timestamp - lastHandledTouch > 500) {
                        if (displayTime < timestamp && timestamp < lastCloseTime) {
                            if (IntegrationUtils.currentTimeInMilis() - lastCloseTime < TimeUnit.SECONDS.toMillis(5)) {
                                lastHandledTouch = timestamp;
                                JSONObject clickEventAddition = IntegrationUtils.copyJSONObject(eventData);
                                try {
                                    clickEventAddition.put(LocalEventConsts.EVENT_KEY_CLICK_SOURCE, decodeString(223, 5, '\u8fd9').intern());
                                    clickEventAddition.put(LocalEventConsts.EVENT_KEY_TIMESTAMP, timestamp);
                                } catch (JSONException e) {
                                    // this should never happen
                                }
                                onAdClicked(clickEventAddition);
                            }
                        }
                    }
                    rewardPending = false;
                }
            }
        });
    }

    @Override
    final void prepare() {
        JSONObject template = buildEventPayload(PresageActivity.class.getName(), decodeString(1, 17, '\u0000').intern());
        IntegrationUtils.setupActivityListener(template);
    }

    private String getFormatName(NewAd newAd) {
        String adFormatName = null;
        try {
            adFormatName = newAd.getFormatDescriptor().getParameter(decodeString(111, 7, '\u0000').intern()).getAsString();
        } catch (Exception e) {
            IntegrationUtils.sendErrorForIntegration(decodeString(45, 32, '\u8819').intern(), decodeString(118, 26, '\u874d').intern(), getIntegration().getListenerName(), e);
        }
        return adFormatName;
    }

    private String getAdParameterValue(NewAd newAd) {
        String adParameterValue = null;
        try {
            adParameterValue = (String) ((AbstractMap) newAd.getParameter(decodeString(144, 11, '\u0000').intern()).get()).get(decodeString(155, 6, '\ua012').intern());
        } catch (Exception e) {
            IntegrationUtils.sendErrorForIntegration(decodeString(45, 32, '\u8819').intern(), decodeString(161, 22, '\u8e41').intern(), getIntegration().getListenerName(), e);
        }
        return adParameterValue;
    }

    private String getAdParameterAsString(NewAd newAd) {
        try {
            Object adParameterValue = ((AbstractMap) newAd.getParameter(decodeString(144, 11, '\u0000').intern()).get()).get(decodeString(183, 2, '\u0000').intern());
            String adParameter = adParameterValue.toString();

            // Whole numbers arrive as doubles; report them without the fraction
            if (adParameterValue instanceof Double) {
                adParameter = Integer.toString(((Double) adParameterValue).intValue());
            }

            return adParameter;
        } catch (Exception e) {
            IntegrationUtils.sendErrorForIntegration(decodeString(45, 32, '\u8819').intern(), decodeString(185, 21, '\ue22f').intern(), getIntegration().getListenerName(), e);
        }

        return null;
    }

    private void onAdClicked(JSONObject event) {
        if (extraData != null)
            IntegrationUtils.copyJSONEntries(event, extraData);
        String adEvent = LocalEventConsts.EVENT_CLICK_EXTRA;

        if (!clicked) {
            adEvent = LocalEventConsts.EVENT_AD_CLICKED;
            clicked = true;
        }
        LocalEventManager.post(adEvent, addAdEvent(event, adType, adUnitId, adPlacement, adParameter));
    }

    private JSONObject buildAdData(NewAd newAd) {
        JSONObject adData = new JSONObject();
        try {
            adData.put(LocalEventConsts.EVENT_KEY_ADVERTISER_ID, newAd.getAdvertiser().getName());
            adData.put(LocalEventConsts.EVENT_KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.APP_NAME.getValue());

            adData.put(LocalEventConsts.EVENT_KEY_DESTINATION_URL, newAd.getLinkUrl());
            adData.put(decodeString(228, 6, '\uccb8').intern(), newAd.getAdvertiser().getId());
            adData.put(decodeString(234, 5, '\u0000').intern(), newAd.getCampaignId());
            adData.put(decodeString(239, 4, '\u0000').intern(), getAdUnitParameter(newAd));
            adData.put(decodeString(243, 5, '\u0000').intern(), getAdExtra(newAd));
        } catch (JSONException e) {
            IntegrationUtils.sendErrorForIntegration(decodeString(45, 32, '\u8819').intern(), decodeString(248, 20, '\ud8d0').intern(), getIntegration().getListenerName(), e);
        }
        return adData;
    }

    private JSONObject buildRewardData(Activity activity) {
        JSONObject data = new JSONObject();
        if (adType == Advertising.AdType.REWARDED_VIDEO) {
            try {
                NewAd newAd = NewAd.fromJsonString(activity.getIntent().getExtras().getString(decodeString(268, 2, '\u0000').intern()));
                data.put(LocalEventConsts.EVENT_KEY_REWARD, newAd.getAdUnit().getRewardValue());
                data.put(LocalEventConsts.EVENT_KEY_REWARD_TYPE, newAd.getAdUnit().getRewardName());
            } catch (Exception e) {
                IntegrationUtils.sendErrorForIntegration(decodeString(45, 32, '\u8819').intern(), decodeString(270, 18, '\u0000').intern(), getIntegration().getListenerName(), e);
            }
        }
        return data;
    }

    private String getAdUnitParameter(NewAd newAd) {
        String adUnitParameter = null;
        try {
            adUnitParameter = newAd.getParameter(decodeString(288, 10, '\u2c48').intern()).getAsString();
        } catch (Exception e) {
            IntegrationUtils.sendErrorForIntegration(decodeString(45, 32, '\u8819').intern(), decodeString(298, 24, '\u3e77').intern(), getIntegration().getListenerName(), e);
        }
        return adUnitParameter;
    }

    private String getAdExtra(NewAd newAd) {
        String extra = null;
        try {
            extra = ((AbstractMap) newAd.getParameter(decodeString(144, 11, '\u0000').intern()).get())
                    .get(decodeString(322, 22, '\u9642').intern()).toString();
        } catch (Exception e) {
            IntegrationUtils.sendErrorForIntegration(decodeString(45, 32, '\u8819').intern(), decodeString(344, 20, '\u1513').intern(), getIntegration().getListenerName(), e);
        }
        return extra;
    }

    private boolean isLaunchHandlerActive(Activity activity) {
        try {
            final Field handlerField = IntegrationUtils.getFirstFieldOfType(PresageActivity.class, PresageActivity.ActivityHandler.class);
            return handlerField.get(activity) instanceof LaunchActivityFormatHandler;
        } catch (Exception e) {
            IntegrationUtils.sendErrorForIntegration(decodeString(45, 32, '\u8819').intern(), decodeString(364, 21, '\u7de2').intern(), getIntegration().getListenerName(), e);
        }

        return false;
    }

    private boolean isRewardedParameterSet(Activity activity) {

        try {
            NewAd newAd = NewAd.fromJsonString(activity.getIntent().getExtras().getString(decodeString(268, 2, '\u0000').intern()));
            Parameter rewardedParameter = newAd.getParameter(decodeString(385, 7, '\u0000').intern());
            if (rewardedParameter != null) {
                String rewardedParameterContent = rewardedParameter.getAsString();
                return rewardedParameterContent != null && rewardedParameterContent.equals(decodeString(392, 14, '\u2e4d').intern());
            }
        } catch (Exception e) {
            IntegrationUtils.sendErrorForIntegration(decodeString(45, 32, '\u8819').intern(), decodeString(406, 26, '\u0000').intern(), getIntegration().getListenerName(), e);
        }

        return false;
    }

    // Decodes a string stored in encodedChars, starting at offset
    private static String decodeString(int offset, int length, char mask) {
        char[] charArray = new char[length];
        for (int index = 0; index < length; index++) {
            charArray[index] = (char) (encodedChars[offset + index] ^ index * decodeKey ^ mask);
        }
        return new String(charArray);
    }
}
