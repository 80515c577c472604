package com.dralatec.traceback.webview;

/**
 * Called once the settings have been loaded from the server.
 */
public interface SettingsListener {
    void onSettingsLoaded(Settings settings);
}
