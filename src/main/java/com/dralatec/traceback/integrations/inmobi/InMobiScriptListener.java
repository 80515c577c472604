package com.dralatec.traceback.integrations.inmobi;

import com.dralatec.traceback.OnValueReceivedListener;

final class InMobiScriptListener implements OnValueReceivedListener {

    private InMobiTracebackListener owner;
    InMobiScriptListener(InMobiTracebackListener owner) {
        this.owner = owner;
    }

    /*
     * @param key   key for which value is retrieved
     * @param value retrieved value
     */
    @Override
    public void onValueReceived(String key, String value) {
        InMobiTracebackListener.updateScript(owner,value);
        InMobiTracebackListener.updateListeners(owner);
    }
}
