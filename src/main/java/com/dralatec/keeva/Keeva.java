package com.dralatec.keeva;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Persistent key-value store (SharedPreferences, one file per storage name and secret). In a query pattern
 * '*' matches any run of characters; the rest matches literally.
 */
public final class Keeva {
    private final SharedPreferences preferences;

    public Keeva(Context context, String storageName, String secret) {
        preferences = context.getSharedPreferences("keeva_" + storageName + "_" + Integer.toHexString(secret.hashCode()), Context.MODE_PRIVATE);
    }

    public int countForNonEncryptedQuery(String pattern) {
        return getForNonEncryptedQuery(pattern).size();
    }

    public HashMap<String, String> getForNonEncryptedQuery(String pattern) {
        return getForNonEncryptedQuery(pattern, Integer.MAX_VALUE);
    }

    public HashMap<String, String> getForNonEncryptedQuery(String pattern, int limit) {
        String[] parts = pattern.split("\\*", -1);
        StringBuilder regex = new StringBuilder(Pattern.quote(parts[0]));
        for (int i = 1; i < parts.length; i++) {
            regex.append(".*").append(Pattern.quote(parts[i]));
        }
        Pattern keyPattern = Pattern.compile(regex.toString(), Pattern.DOTALL);
        HashMap<String, String> result = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            if (result.size() >= limit) {
                break;
            }
            if (keyPattern.matcher(entry.getKey()).matches()) {
                result.put(entry.getKey(), (String) entry.getValue());
            }
        }
        return result;
    }

    public String getForNonEncryptedKey(String key) {
        return preferences.getString(key, null);
    }

    public void removeForNonEncryptedKey(String key) {
        preferences.edit().remove(key).apply();
    }

    public void putForNonEncryptedKey(String key, String value) {
        if (KeevaConfig.logDebug) {
            Log.d("Keeva", "put " + key);
        }
        preferences.edit().putString(key, value).apply();
    }
}
