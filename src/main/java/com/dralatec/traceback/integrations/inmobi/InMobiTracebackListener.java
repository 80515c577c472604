package com.dralatec.traceback.integrations.inmobi;

import android.content.Context;
import android.text.TextUtils;

import com.inmobi.sdk.InMobiSdk;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.IntegrationUtils;
import com.dralatec.traceback.TracebackListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * InMobi Traceback integration.
 */
class InMobiTracebackListener implements TracebackListener {

    static void access$1600(InMobiTracebackListener listener, String str){
        int step = scratchIndex + 119;
        scratchCounter = step % 128;
        listener.setScript(str);
        int next = scratchIndex + 53;
        scratchCounter = next % 128;
        if (next % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    @Override
    public void initialize(Context context){
        this.listeners = new ArrayList();
        setScript(decodeString(3309, "", true, 186, 1221).intern());
        setScript(IntegrationUtils.getWebViewJs(decodeString(15, "", true, 196, 14).intern(), decodeString(3, "", false, 139, 2).intern(), new ArClosure3(this)));
        this.listeners.add(new InMobiAdIntegration(this));
        this.listeners.add(new RotatingInMobiBannerIntegration(this));
        int step = scratchIndex + 43;
        scratchCounter = step % 128;
        if (step % 2 == 0) {
            ((InMobiTracebackListener) null).superHashCode();
        }
    }

    @Override
    public String getListenerName(){
        int step = scratchCounter + 121;
        scratchIndex = step % 128;
        String name = decodeString(6, "", true, 198, 5).intern();
        int next = scratchIndex + 81;
        scratchCounter = next % 128;
        return name;
    }

    @Override
    public String getListenerVersion(){
        int step = scratchIndex + 3;
        scratchCounter = step % 128;
        String version;
        if (step % 2 == 0) {
            version = decodeString(4, "", true, 11376, 3).intern();
        } else {
            version = decodeString(5, "", true, 140, 5).intern();
        }
        int next = scratchIndex + 51;
        scratchCounter = next % 128;
        if (next % 2 == 0) {
            ((InMobiTracebackListener) null).superHashCode();
        }
        return version;
    }

    @Override
    public String getSdkVersion(){
        int step = scratchCounter + 119;
        scratchIndex = step % 128;
        String version = InMobiSdk.getVersion();
        if (step % 2 != 0) {
            int zero = 37 / 0;
        }
        return version;
    }

    @Override
    public String getMinSdkVersion(){
        int step = scratchCounter + 51;
        scratchIndex = step % 128;
        String version = decodeString(5, "", false, 140, 4).intern();
        int next = scratchIndex + 25;
        scratchCounter = next % 128;
        if (next % 2 == 0) {
            ((InMobiTracebackListener) null).superHashCode();
        }
        return version;
    }

    @Override
    public String getMaxSdkVersion(){
        int step = scratchIndex + 7;
        scratchCounter = step % 128;
        if (step % 2 != 0) {
            return decodeString(5, "", true, 141, 4).intern();
        }
        return decodeString(2, "", true, 30227, 2).intern();
    }

    private boolean loaded;
    private String placementId;
    private String appId;
    private Advertising.AdType adType;
    private JSONObject config;
    private String script;
    List<AdEventHelper> listeners;

    @Override
    public void shutdown(){
        int step = scratchCounter + 13;
        scratchIndex = step % 128;
    }

    final synchronized void setScript(String str){
        int step = scratchIndex + 47;
        scratchCounter = step % 128;
        if (step % 2 == 0) {
            boolean empty = TextUtils.isEmpty(str);
            int zero = 43 / 0;
            if (empty) {
                return;
            }
        } else if (TextUtils.isEmpty(str)) {
            return;
        }
        this.script = str;
        int next = scratchIndex + 67;
        scratchCounter = next % 128;
    }

    final synchronized String getScript(){
        int step = scratchIndex + 11;
        scratchCounter = step % 128;
        String value = this.script;
        int next = scratchIndex + 59;
        scratchCounter = next % 128;
        return value;
    }

    // Obfuscation counters; their parities keep the throwing branches unreachable.
    static int scratchIndex = 0;

    final boolean isLoaded(){
        int step = scratchIndex + 73;
        scratchCounter = step % 128;
        boolean value = this.loaded;
        int next = scratchCounter + 79;
        scratchIndex = next % 128;
        if (next % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return value;
    }

    final void setLoaded(boolean loaded){
        int step = scratchCounter + 29;
        scratchIndex = step % 128;
        this.loaded = loaded;
        int next = scratchCounter + 103;
        scratchIndex = next % 128;
        if (next % 2 != 0) {
            ((InMobiTracebackListener) null).superHashCode();
        }
    }

    final String getAppId(){
        int step = scratchIndex + 91;
        scratchCounter = step % 128;
        String value = this.appId;
        int next = scratchCounter + 63;
        scratchIndex = next % 128;
        return value;
    }

    final void setAppId(String appId){
        int step = scratchCounter + 95;
        scratchIndex = step % 128;
        this.appId = appId;
        int next = scratchCounter + 25;
        scratchIndex = next % 128;
        if (next % 2 != 0) {
            ((InMobiTracebackListener) null).superHashCode();
        }
    }

    final Advertising.AdType getAdType(){
        int step = scratchCounter + 57;
        scratchIndex = step % 128;
        Advertising.AdType value = this.adType;
        int next = scratchIndex + 97;
        scratchCounter = next % 128;
        return value;
    }

    final void setAdType(Advertising.AdType adType){
        int step = scratchIndex + 49;
        scratchCounter = step % 128;
        this.adType = adType;
        int next = scratchCounter + 75;
        scratchIndex = next % 128;
        if (next % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    final JSONObject getConfig(){
        int step = scratchIndex + 125;
        scratchCounter = step % 128;
        JSONObject value = this.config;
        int next = scratchCounter + 65;
        scratchIndex = next % 128;
        return value;
    }

    static int scratchCounter = 1;

    final void setConfig(JSONObject config){
        int step = scratchCounter + 119;
        scratchIndex = step % 128;
        this.config = config;
        if (step % 2 != 0) {
            ((InMobiTracebackListener) null).superHashCode();
        }
    }

    final String getPlacementId(){
        int step = scratchIndex + 115;
        scratchCounter = step % 128;
        String value = this.placementId;
        if (step % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return value;
    }

    final void setPlacementId(String placementId){
        int step = scratchIndex + 87;
        scratchCounter = step % 128;
        this.placementId = placementId;
        int next = scratchIndex + 113;
        scratchCounter = next % 128;
        if (next % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    static void access$2300(InMobiTracebackListener listener){
        Iterator<AdEventHelper> iterator = listener.listeners.iterator();
        int step = scratchIndex + 77;
        scratchCounter = step % 128;
        while (iterator.hasNext()) {
            iterator.next().update();
            int next = scratchIndex + 107;
            scratchCounter = next % 128;
        }
    }

    private static int decodeShift = 92;

    private static String decodeString(int value, String msg, boolean iter, int num, int start){
        int key = start;
        int step = scratchCounter + 103;
        scratchIndex = step % 128;
        char[] chr = msg != null ? msg.toCharArray() : null;
        char[] data = new char[value];
        step = scratchCounter + 111;
        scratchIndex = step % 128;
        for(int i = 0; i < value; i++){
            data[i] = (char)((int)chr[i] + num);
            data[i] = (char)(data[i] - decodeShift);
        }
        if(key > 0){
            char[] data2 = new char[value];
            System.arraycopy(data, 0, data2, 0, value);
            System.arraycopy(data2, 0, data, value - key, key);
            System.arraycopy(data2, key, data, 0, value - key);
        }
        if(iter){
            char[] data2 = new char[value];
            for(int i = 0; i < value; i++){
                step = scratchCounter + 107;
                scratchIndex = step % 128;
                data2[i] = data[value - i - 1];
            }
            step = scratchCounter + 15;
            scratchIndex = step % 128;
            data = data2;
        }
        return new String(data);
    }

    private int superHashCode(){
        return super.hashCode();
    }
}
