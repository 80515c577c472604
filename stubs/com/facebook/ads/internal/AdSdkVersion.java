// Stand-in for the older Facebook Audience Network SDK's version holder
// (com.facebook.ads.internal.AdSdkVersion): a static String field, read by reflection.
package com.facebook.ads.internal;

public class AdSdkVersion {
    public static String BUILD = "4.99.1";
}
