package com.dralatec.traceback.integrations.inmobi;

import com.dralatec.traceback.OnValueReceivedListener;

final class ArClosure3 implements OnValueReceivedListener {

    private InMobiTracebackListener owner;
    ArClosure3(InMobiTracebackListener s) {
        owner = s;
    }

    /*
     * @param key   key for which value is retrieved
     * @param value retrieved value
     */
    @Override
    public void onValueReceived(String key, String value) {
        InMobiTracebackListener.access$1600(owner,value);
        InMobiTracebackListener.access$2300(owner);
    }
}
