package com.dralatec.traceback.webview;

import org.json.JSONException;
import org.json.JSONObject;

public final class QueueItem implements Comparable {
    private static long xorKey = -356146768344365051L;
    private static char[] cipherTable = {'c', '\u486a', '\u9064', '\ud87b', '\u2071', '\u6877', '\ub06a', '\uf850', '\uc1a5', '\u89af', '\u51ac', '\u19a1', '\ucf32', '\u8730', '\ud752', '\u9f55', '\u9fb2', '\ud7b7', '\u0fa4', '\u47ac', 'Q', '\u4870', '\u906f', '\ud87a', '\u2071', '\u6839', '\ub077', '\uf857', '\u404d', '\u8840', '\ud012', '\u187d', '\u606f', '\ua80e', '\uf008', '\u386b', '\u8039', '\uc826', '\u107a', '\u5831', '\ua011', '\ue805', '\u3002', '\u785d', '\uac8b', '\ue4aa', '\u3cb5', '\u74a0', '\u8cab', '\uc4e3', '\u1cad', '\u548d', '\uec97', '\u249a', '\u7cc8', '\ub485', '\ucc87', '\u04e8', '\u5cbc', '\u94ff', '\u2ce5', '\u64af', '\ubce3', '\uf4ea', '\u0cd0', '\u44c7', '\u9cd1', '\ud4c7', '\u6cd6', '\ua4d4', '\ufc78', '\u343b', '\u4c3f', '\u842e', '\udc20', '\u1425', 'C', '\u486a', '\u9064', '\ud87b', '\u2071', '\u6877', '\ub06a', '\uf850', '\u4008', '\u8841', '\ud053', '\u1854', '\u6057', '\ua861', '\uf023', '\u383d', '\u8035', '\uc83b', '\u102e', '\u587f', '\ua00a', '\ue808', '\u3003', '\u7816', 'E', '\u4873', '\u906f', '\ud861', '\u2060', '\u6839', '\ub06a', '\uf84a', '\u4045', '\u8848', '\ud041', '\u1843', '\u605d', '\ua82c', '\uf036', '\u386b', '\u8039', '\uc826', '\u107a', '\u586f', '\ua04a', 'Q', '\u4870', '\u906f', '\ud87a', '\u2071', '\u6839', '\ub077', '\uf857', '\u404d', '\u8840', '\ud012', '\u185b', '\u605d', '\ua822', '\uf02d', '\u3838', '\u8070', '\uc834', '\u107a', '\u582a', '\ua011', '\ue800', '\u300a', '\u785d'};
    private static int decodeIndex = 0;
    private static int decodeState = 1;

    private JSONObject json;
    private boolean fromStore;

    @Override
    public final int compareTo(Object obj) {
        int higherThan = 1;
        int lowerThan = -1;
        int equals = 0;
        QueueItem queueItem = (QueueItem) obj;

        long thisTimestamp = this.getTimestamp();
        long otherTimestamp = queueItem.getTimestamp();
        if (thisTimestamp < otherTimestamp) {
            return lowerThan;
        } else if (thisTimestamp == otherTimestamp) {
            long thisSequence = this.getSequence();
            long otherSequence = queueItem.getSequence();
            if (thisSequence < otherSequence) {
                return lowerThan;
            } else if (thisSequence == otherSequence) {
                return equals;
            } else {
                return higherThan;
            }
        } else {
            return higherThan;
        }
    }

    public QueueItem(JSONObject json, boolean fromStore) throws JSONException {
        validate(json);
        this.json = json;
        this.fromStore = fromStore;
    }

    // Throws unless the payload and its required fields are present.
    private static void validate(JSONObject json) throws JSONException {
        int decodeStateHolder;
        switch (json == null ? 0 : 1) {
            case 0:
                decodeStateHolder = decodeState + 5;
                decodeIndex = decodeStateHolder % 128;
                switch (decodeStateHolder % 2 != 0 ? 42 : 95) {
                    case 95:
                        throw new NullPointerException(decodeString(24, 20, '\u0000').intern());
                    default:
                        throw new NullPointerException(decodeString(24, 20, '\u0000').intern());
                }
            default:
                switch (json.getJSONObject(decodeString(8, 0, '\u0000').intern()) == null ? 89 : 67) {
                    case 89:
                        decodeStateHolder = decodeIndex + 119;
                        decodeState = decodeStateHolder % 128;
                        switch (decodeStateHolder % 2 != 0 ? 0 : 1) {
                            case 1:
                                throw new JSONException(decodeString(32, 44, '\uacda').intern());
                            default:
                                throw new JSONException(decodeString(32, 44, '\uacda').intern());
                        }
                    default:
                        switch (json.getJSONObject(decodeString(8, 0, '\u0000').intern()).getString(decodeString(4, 8, '\uc1cb').intern()) == null ? 0 : 1) {
                            case 0:
                                throw new JSONException(decodeString(24, 76, '\u0000').intern());
                            default:
                                switch (json.getJSONObject(decodeString(8, 0, '\u0000').intern()).getLong(decodeString(2, 12, '\ucf46').intern()) == 0 ? 44 : 55) {
                                    case 44:
                                        decodeStateHolder = decodeIndex + 61;
                                        decodeState = decodeStateHolder % 128;
                                        switch (decodeStateHolder % 2 == 0 ? 86 : 22) {
                                            case 86:
                                                throw new JSONException(decodeString(21, 100, '\u0000').intern());
                                            default:
                                                throw new JSONException(decodeString(21, 100, '\u0000').intern());
                                        }
                                    default:
                                        switch (json.getString(decodeString(4, 16, '\u9fc7').intern()) != null ? 0 : 1) {
                                            case 0:
                                                return;
                                            default:
                                                decodeStateHolder = decodeState + 41;
                                                decodeIndex = decodeStateHolder % 128;
                                                switch (decodeStateHolder % 2 != 0 ? 26 : 12) {
                                                    case 26:
                                                        throw new JSONException(decodeString(24, 121, '\u0000').intern());
                                                    default:
                                                        throw new JSONException(decodeString(24, 121, '\u0000').intern());
                                                }
                                        }
                                }
                        }
                }
        }
    }

    public final synchronized JSONObject getJson() {
        return this.json;
    }

    public final JSONObject getPayload() {
        return this.getJson().optJSONObject(decodeString(8, 0, '\u0000').intern());
    }

    private long getTimestamp() {
        return this.getJson().optJSONObject(decodeString(8, 0, '\u0000').intern()).optLong(decodeString(2, 12, '\ucf46').intern());
    }

    private long getSequence() {
        return this.getJson().optJSONObject(decodeString(8, 0, '\u0000').intern()).optInt(decodeString(2, 14, '\ud721').intern());
    }

    public final String getId() {
        return this.getJson().optString(decodeString(4, 16, '\u9fc7').intern());
    }

    @Override
    public final String toString() {
        return this.getJson().toString();
    }

    @Override
    public final boolean equals(Object obj) {
        boolean result;
        if (this == obj) {
            result = true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            QueueItem instance = (QueueItem) obj;
            result = this.getJson().optString(decodeString(4, 16, '\u9fc7').intern()).equals(instance.getJson().optString(decodeString(4, 16, '\u9fc7').intern()));
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public final int hashCode() {
        return this.getJson() != null ? this.getId().hashCode() : 0;
    }

    // Decodes an obfuscated string from the cipher table.
    private static String decodeString(int length, int offset, char key) {
        int decodeStateHolder;
        char[] charArr = new char[length];
        int index = 0;
        while (true) {
            switch (index < length ? 10 : 1) {
                case 1:
                    return new String(charArr);
                default:
                    decodeStateHolder = decodeState + 43;
                    decodeIndex = decodeStateHolder % 128;
                    switch (decodeStateHolder % 2 == 0 ? 79 : 15) {
                        case 15:
                            break;
                        default:
                            break;
                    }
                    charArr[index] = (char) (cipherTable[offset + index] ^ index * xorKey ^ key);
                    index++;
            }
        }
    }
}
