package com.dralatec.traceback.webview;

import android.text.format.DateUtils;

import org.json.JSONObject;

/**
 * The settings the server answers at the start.
 */
public final class Settings {
    static final String KEY_REQUEST_TIMEOUT = "requestTimeout";
    static final String KEY_TRACKING_ENABLED = "trackingEnabled";

    private final JSONObject json;

    Settings(JSONObject json) {
        this.json = json;
    }

    /** How long (ms) a fetched value stays fresh; one day when the server says nothing. */
    public final long getRequestTimeout() {
        return json.optLong(KEY_REQUEST_TIMEOUT, DateUtils.DAY_IN_MILLIS);
    }

    public final boolean isTrackingEnabled() {
        return json.optBoolean(KEY_TRACKING_ENABLED, true);
    }

    @Override
    public final String toString() {
        return json.toString();
    }
}
