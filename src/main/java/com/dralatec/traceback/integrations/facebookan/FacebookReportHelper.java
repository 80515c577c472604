package com.dralatec.traceback.integrations.facebookan;

/**
 * Facebook report helper: created by {@link FacebookAdsListener#initialize}; nothing is called on it.
 */
final class FacebookReportHelper extends FacebookAdsListener {
}
