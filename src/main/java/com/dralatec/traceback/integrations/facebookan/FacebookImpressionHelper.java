package com.dralatec.traceback.integrations.facebookan;

/**
 * Facebook impression helper: created by {@link FacebookAdsListener#initialize}; nothing is called on it.
 */
final class FacebookImpressionHelper extends FacebookAdsListener {
}
