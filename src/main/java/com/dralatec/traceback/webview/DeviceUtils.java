package com.dralatec.traceback.webview;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.widget.AbsListView;

import com.dralatec.traceback.IntegrationUtils;
import com.dralatec.traceback.LocalEvent;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers of the core: in-process objects carried by local event Intents, event receivers, tasks,
 * device info, request signing, stored-value decryption and advertiser ids of click URLs.
 */
public final class DeviceUtils {
    private static final Pattern STORE_ID = Pattern.compile(
            "(?:^market://|play\\.google\\.com/store/apps/)details\\?(?:.*&)?id=([\\w.]+)");
    private static final Pattern AMAZON_ID = Pattern.compile(
            "(?:^amzn://|amazon\\.)[^?#]*(?:\\?(?:.*&)?asin=|/dp/|/gp/product/)([A-Za-z0-9]{10})");

    private DeviceUtils() {
    }

    /** Keeps an object for the receivers of a local event Intent; returns the Intent extra that names it. */
    public static String storeObject(Object object, String eventName) {
        return BroadcastRegistry.storeObject(object);
    }

    public static void registerEventReceiver(Context context, String eventName, LocalEvent event) {
        BroadcastRegistry.getInstance(context).registerReceiver(event.getBroadcastReceiver(), eventName);
    }

    public static void registerLocalEvent(Context context, String eventName, LocalEvent event) {
        registerEventReceiver(context, eventName, event);
    }

    public static void executeTask(AsyncTask task, Object... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /** Relaunches the fetch of {@code url} once the network is back. */
    static void retryFetch(String url, EventHandler callback, boolean usePost) {
        executeTask(new FetchTask(url, callback, usePost), url, callback);
    }

    /**
     * A copy of the device info with the build (model, manufacturer, OS version, API level) and/or the locale and
     * time zone added.
     */
    public static JSONObject collectDeviceInfo(JSONObject deviceInfo, boolean withBuild, boolean withLocale)
            throws JSONException {
        JSONObject info = deviceInfo != null ? copyJson(deviceInfo) : new JSONObject();
        if (withBuild) {
            info.put("model", Build.MODEL);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("apiLevel", Build.VERSION.SDK_INT);
        }
        if (withLocale) {
            info.put("locale", Locale.getDefault().toString());
            info.put("timeZone", Calendar.getInstance().getTimeZone().getID());
        }
        return info;
    }

    public static long getCalendarTimeMillis() {
        return IntegrationUtils.currentTimeInMilis();
    }

    /** Hex HMAC-SHA256 of {@code data} keyed with the configured secret. */
    public static String computeHmac(String data) {
        try {
            return toHex(hmac(LogConfig.getInstance().getSecret().getBytes("UTF-8"), data.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Decrypts a value stored on the server. k = SHA-256(UTF-8 key); AES-128/CBC/PKCS5Padding with k[0..16) and the
     * Base64 {@code iv} (16 bytes) over the Base64 {@code cipherText}; {@code mac} is the Base64
     * HMAC-SHA256 with k[16..32) of iv || ciphertext. Returns the UTF-8 plaintext, or null when the MAC does not match.
     */
    public static String decryptValue(String cipherText, String key, String iv, String mac) {
        try {
            byte[] k = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
            byte[] ivBytes = Base64.decode(iv, Base64.DEFAULT);
            byte[] data = Base64.decode(cipherText, Base64.DEFAULT);
            byte[] signed = new byte[ivBytes.length + data.length];
            System.arraycopy(ivBytes, 0, signed, 0, ivBytes.length);
            System.arraycopy(data, 0, signed, ivBytes.length, data.length);
            if (!MessageDigest.isEqual(hmac(Arrays.copyOfRange(k, 16, 32), signed), Base64.decode(mac, Base64.DEFAULT))) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, 0, 16, "AES"), new IvParameterSpec(ivBytes));
            return new String(cipher.doFinal(data), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] hmac(byte[] key, byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static void mergeJson(JSONObject target, JSONObject source) {
        IntegrationUtils.copyJSONEntries(target, source);
    }

    public static JSONObject copyJson(JSONObject source) {
        return IntegrationUtils.copyJSONObject(source);
    }

    /** The app package id of a store URL (market://details?id=x, play.google.com/store/apps/details?id=x), or null. */
    public static String parseStorePackageId(String url) {
        return firstGroup(STORE_ID, url);
    }

    /** The Amazon id (ASIN) of an Amazon store URL (amzn://apps/android?asin=x, amazon.com/...asin=x or /dp/x), or null. */
    public static String parseAmazonId(String url) {
        return firstGroup(AMAZON_ID, url);
    }

    private static String firstGroup(Pattern pattern, String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = pattern.matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }

    /** The host (domain) of a URL, or null. */
    public static String getHost(String url) {
        return url == null || url.length() == 0 ? null : Uri.parse(url).getHost();
    }

    /** The list's current OnScrollListener (AbsListView keeps it in a private field), or null. */
    public static AbsListView.OnScrollListener getScrollListener(AbsListView view) {
        try {
            Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
            field.setAccessible(true);
            return (AbsListView.OnScrollListener) field.get(view);
        } catch (Exception e) {
            return null;
        }
    }

    public static Field[] getAllFields(Object object, boolean includeSuperclasses) {
        return IntegrationUtils.getFields(object, includeSuperclasses);
    }
}
