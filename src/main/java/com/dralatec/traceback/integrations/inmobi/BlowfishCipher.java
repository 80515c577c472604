/*
 * Runs a sixteen-round Feistel block transform in place on one 64-bit block held as four 16-bit
 * chars, keyed by an 18-entry subkey array and mixed through sBoxRound over the shared
 * BlowfishSBoxes tables. Decryption reuses the encryption loop by reversing the subkey array
 * before the rounds and reversing it back afterwards.
 */
package com.dralatec.traceback.integrations.inmobi;

//Blowfish block transform
public final class BlowfishCipher {
    public static int[] transformBlock(char[] block, int[] subKey, boolean encrypt) {
        // Chars are never negative, so the shift and add pack two words into one int; for example,
        // 0x0001 and 0x0002 become 0x00010002.
        int left = (block[0] << 16) + block[1];
        int right = (block[2] << 16) + block[3];

        if(!encrypt) {
            reverseKeys(subKey);
        }

        for(int i = 0; i < 16; i++) {
            int leftTemp = left ^ subKey[i];
            int rightTemp = sBoxRound(leftTemp) ^ right;
            right = leftTemp;
            left = rightTemp;
        }

        // The last two subkeys whiten the halves after the rounds.
        left ^= subKey[16];
        right ^= subKey[17];

        // The returned pair holds the right half first, matching the order written back into
        // block.
        int output[] = {right, left};

        block[0] = (char)(right >>> 16);
        block[1] = (char)right;
        block[2] = (char)(left >>> 16);
        block[3] = (char)left;

        // The second reversal restores the caller's subkey order for later calls.
        if(!encrypt) {
            reverseKeys(subKey);
        }

        return output;
    }


    //Reverse the sub Keys
    private static void reverseKeys(int[] keys) {
        int tmp;
        for(int i = 0; i < keys.length / 2; i++) {
            tmp = keys[i];
            keys[i] = keys[keys.length - i - 1];
            keys[keys.length - i - 1] = tmp;
        }
    }

    //Blowfish round function over the four S-boxes
    private static int sBoxRound(int x) {
        BlowfishSBoxes sBoxes = BlowfishSBoxes.instance;
        // The unsigned shift keeps xa in the range 0..255 for any sign of x.
        int xa = x >>> 24;
        int xb = (x >>> 16) & 0xFF;
        int xc = (x >>> 8) & 0xFF;
        int xd = x & 0xFF;

        // Computes ((S0 + S1) ^ S2) + S3, with int addition wrapping on overflow.
        int output = sBoxes.tables[0][xa] + sBoxes.tables[1][xb];
        output = output ^ sBoxes.tables[2][xc];
        output = sBoxes.tables[3][xd] + output;

        return output;
    }

}
