// Stand-in for the Facebook Audience Network SDK's version holder
// (com.facebook.ads.internal.settings.AdSdkVersion): a static String field, read by reflection.
package com.facebook.ads.internal.settings;

public class AdSdkVersion {
    public static String BUILD = "4.99.1";
}
