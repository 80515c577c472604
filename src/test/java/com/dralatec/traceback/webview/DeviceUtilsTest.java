package com.dralatec.traceback.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    public void advertiserIdsOfClickUrls() {
        assertEquals("com.example.game", DeviceUtils.parseStorePackageId("market://details?id=com.example.game"));
        assertEquals("com.example.game", DeviceUtils.parseStorePackageId(
                "https://play.google.com/store/apps/details?hl=en&id=com.example.game&referrer=x"));
        assertNull(DeviceUtils.parseStorePackageId("https://shop.example.com/details?id=42"));

        assertEquals("B00ABCDEFG", DeviceUtils.parseAmazonId("amzn://apps/android?asin=B00ABCDEFG"));
        assertEquals("B012345678", DeviceUtils.parseAmazonId("https://www.amazon.com/gp/mas/dl/android?p=x&asin=B012345678"));
        assertNull(DeviceUtils.parseAmazonId("market://details?id=com.example.game"));

        assertEquals("ads.example.com", DeviceUtils.getHost("https://ads.example.com/click?u=1"));
        assertNull(DeviceUtils.getHost(""));
    }

    @Test
    public void decryptValueChecksTheMac() throws Exception {
        String key = "shared key";
        byte[] k = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        byte[] iv = new byte[16];
        Arrays.fill(iv, (byte) 7);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, 0, 16, "AES"), new IvParameterSpec(iv));
        byte[] data = cipher.doFinal("<script>ok()</script>".getBytes("UTF-8"));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(Arrays.copyOfRange(k, 16, 32), "HmacSHA256"));
        mac.update(iv);
        byte[] tag = mac.doFinal(data);
        Base64.Encoder b64 = Base64.getEncoder();

        assertEquals("<script>ok()</script>",
                DeviceUtils.decryptValue(b64.encodeToString(data), key, b64.encodeToString(iv), b64.encodeToString(tag)));
        data[3] ^= 1;
        assertNull(DeviceUtils.decryptValue(b64.encodeToString(data), key, b64.encodeToString(iv), b64.encodeToString(tag)));
        data[3] ^= 1;
        assertNull(DeviceUtils.decryptValue(b64.encodeToString(data), "other key", b64.encodeToString(iv), b64.encodeToString(tag)));
    }
}
