package com.dralatec.traceback;

/** Ad and advertiser id types; their values are what events carry. */
public final class Advertising {
    public enum AdType {
        BANNER, NATIVE, NATIVE_HTML, EXTERNAL, INTERSTITIAL, REWARDED_VIDEO;

        public static AdType fromInt(int value) {
            return value >= 0 && value < values().length ? values()[value] : null;
        }

        public int getValue() {
            return ordinal();
        }
    }

    public enum AdvertiserIdType {
        PACKAGE_NAME, DOMAIN, AMAZON_ID, APP_NAME;

        public int getValue() {
            return ordinal();
        }
    }
}
