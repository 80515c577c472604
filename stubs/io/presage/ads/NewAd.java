// Stand-in for the Ogury/Presage SDK's ad (io.presage.ads.NewAd), parsed from the JSON of the "ad" extra:
// {"id", "campaign_id", "link_url", "content" (HTML), "advertiser": {"id", "name"},
//  "ad_unit": {"id", "type", "reward_name", "reward_value"}, "format": {"params": {..}}, "params": {..}}.
package io.presage.ads;

import io.presage.model.Parameter;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAd {
    private final JSONObject json;
    private final AdUnit adUnit;
    private final Advertiser advertiser;
    private final FormatDescriptor format;

    private NewAd(JSONObject json) {
        this.json = json;
        JSONObject unit = json.optJSONObject("ad_unit");
        adUnit = unit == null ? null : new AdUnit(unit);
        JSONObject adv = json.optJSONObject("advertiser");
        advertiser = adv == null ? null : new Advertiser(adv);
        JSONObject fmt = json.optJSONObject("format");
        format = fmt == null ? null : new FormatDescriptor(fmt.optJSONObject("params"));
    }

    public static NewAd fromJsonString(String json) {
        try {
            return new NewAd(new JSONObject(json));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getId() {
        return json.optString("id", null);
    }

    public String getCampaignId() {
        return json.optString("campaign_id", null);
    }

    public String getLinkUrl() {
        return json.optString("link_url", null);
    }

    public String getContent() {
        return json.optString("content", null);
    }

    public AdUnit getAdUnit() {
        return adUnit;
    }

    public String getAdUnitId() {
        return adUnit == null ? null : adUnit.getId();
    }

    public Advertiser getAdvertiser() {
        return advertiser;
    }

    public FormatDescriptor getFormatDescriptor() {
        return format;
    }

    public Parameter getParameter(String name) {
        return parameter(json.optJSONObject("params"), name);
    }

    static Parameter parameter(JSONObject params, String name) {
        return params == null || !params.has(name) ? null : new Parameter(name, params.opt(name));
    }

    public static class AdUnit {
        private final JSONObject json;

        AdUnit(JSONObject json) {
            this.json = json;
        }

        public String getId() {
            return json.optString("id", null);
        }

        public String getType() {
            return json.optString("type", null);
        }

        public String getRewardName() {
            return json.optString("reward_name", null);
        }

        public String getRewardValue() {
            return json.optString("reward_value", null);
        }
    }

    public static class Advertiser {
        private final JSONObject json;

        Advertiser(JSONObject json) {
            this.json = json;
        }

        public String getId() {
            return json.optString("id", null);
        }

        public String getName() {
            return json.optString("name", null);
        }
    }

    public static class FormatDescriptor {
        private final JSONObject params;

        FormatDescriptor(JSONObject params) {
            this.params = params;
        }

        public Parameter getParameter(String name) {
            return parameter(params, name);
        }
    }
}
