package com.dralatec.traceback.webview;

import org.json.JSONObject;

/**
 * Handler for result events and JSON messages.
 */
public interface EventHandler {
    /**
     * Handles a {@link com.dralatec.traceback.webview.HttpResult} event.
     *
     * @param result The event to handle.
     */
    public void handleEvent(HttpResult result);

    /**
     * Handles a {@link org.json.JSONObject} message.
     *
     * @param message The message to handle.
     */
    public void handleJson(JSONObject message);
}
