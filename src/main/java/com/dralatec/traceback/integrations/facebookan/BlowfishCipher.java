package com.dralatec.traceback.integrations.facebookan;

/**
 The Class BlowfishCipher provides block processing for the Blowfish
 symmetric block cipher.
 */
public final class BlowfishCipher {

    /**
     * Encrypt/Decrypt a single 64-bit block.
     */
    public static int[] processBlock(char[] block, int[] p, boolean blEncrypt) {
        int i, l, r, temp;

        l = (block[0] << 16) + block[1];    // join chars pairwise into ints
        r = (block[2] << 16) + block[3];

        if (false == blEncrypt)             // reverse P-array if decrypting
            reverseArray(p);

        for (i = 0; i < 16; ++i) {
            l ^= p[i];
            temp = l;
            l = r ^ roundFunction(l);
            r = temp;
        }

        l ^= p[16];                         // output is l ^ p[16]
        r ^= p[17];

        // Split result back into block, halves swapped (caller must initialize the first 4 array elements)
        block[0] = (char) (r >>> 16);
        block[1] = (char) (r);
        block[2] = (char) (l >>> 16);
        block[3] = (char) (l);

        int[] ret = new int[2];
        ret[0] = r;
        ret[1] = l;

        if (false == blEncrypt)
            reverseArray(p);                // restore the original P-array order
        return ret;
    }

    /**
     * Reverses an array of integers.
     *
     * @param array Array of integers.
     */
    private static void reverseArray(int[] array) {
        final int length = array.length;

        for (int i = 0; i < length / 2; i++) {
            final int temp = array[i];
            array[i] = array[length - i - 1];
            array[length - i - 1] = temp;
        }
    }

    /**
     * This is the blowfish round function F.
     */
    private static int roundFunction(int input) {
        final BlowfishData blowfishData = BlowfishData.instance;
        return ((blowfishData.sBoxes[0][input >>> 24]
                + blowfishData.sBoxes[1][(input >>> 16) & 0xFF])
                ^ blowfishData.sBoxes[2][(input >>> 8) & 0xFF])
                + blowfishData.sBoxes[3][input & 0xFF];
    }
}
