package com.dralatec.traceback.integrations.inmobi;

public final class TeaDecipher {

    /**
     * Deciphers a block of two 16-bit words in place with a TEA-style cipher.
     *
     * @param input
     *            the ciphertext block; overwritten with the plaintext.
     * @param k1
     *            the first key word.
     * @param k2
     *            the second key word.
     * @param k3
     *            the third key word.
     * @param k4
     *            the fourth key word.
     */
    public static void decipherBlock(char[] input, char k1, char k2, char k3, char k4) {
        char sw = 0;
        char delta = 40503;
        char plainTextWordLower, plainTextWordUpper, sumCopy;

        plainTextWordLower = input[0];
        plainTextWordUpper = input[1];
        sumCopy = (char) (sw + 16 * delta);

        for (int i = 0; i < 16; i += 1) {
            plainTextWordUpper -= (plainTextWordLower << 4) + k3 ^ plainTextWordLower + sumCopy
                    ^ (plainTextWordLower >>> 5) + k4;
            plainTextWordLower -= (plainTextWordUpper << 4) + k1 ^ plainTextWordUpper + sumCopy
                    ^ (plainTextWordUpper >>> 5) + k2;
            sumCopy -= delta;
        }
        input[0] = plainTextWordLower;
        input[1] = plainTextWordUpper;
    }
}
