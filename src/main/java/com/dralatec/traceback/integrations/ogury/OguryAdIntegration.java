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
    private static char[] encodedChars = {};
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
        NewAd newAd = NewAd.fromJsonString(activity.getIntent().getExtras().getString(decodeString(268, 2, '\u0000').intern()));
        JSONObject data = new JSONObject();
        if (adType == Advertising.AdType.REWARDED_VIDEO) {
            try {
                data.put(LocalEventConsts.EVENT_KEY_REWARD, newAd.getAdUnit().getRewardValue());
                data.put(LocalEventConsts.EVENT_KEY_REWARD_TYPE, newAd.getAdUnit().getRewardName());
            } catch (JSONException e) {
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
            boolean launchActivity = (PresageActivity.ActivityHandler) handlerField.get(activity) instanceof LaunchActivityFormatHandler;
            return launchActivity;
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
