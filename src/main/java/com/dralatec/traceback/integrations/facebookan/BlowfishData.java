package com.dralatec.traceback.integrations.facebookan;

import com.dralatec.traceback.integrations.inmobi.BlowfishSBoxes;

/**
 * The Blowfish S-boxes used by {@link BlowfishCipher}: the one shared set held by BlowfishSBoxes.
 */
public final class BlowfishData {
    public static final BlowfishData instance = new BlowfishData();
    final int[][] sBoxes = BlowfishSBoxes.instance.tables;

    private BlowfishData() {
    }
}
