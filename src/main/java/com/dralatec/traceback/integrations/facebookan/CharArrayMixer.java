/*
 * Mixes two four-char blocks with fixed multiply, modulo and quotient arithmetic; 65535 * 32718 +
 * 65535 = 2144239665 fits in an int.
 */
package com.dralatec.traceback.integrations.facebookan;

public final class CharArrayMixer {
    // Mixes two four-char blocks in place
    public static void mixChars(char[] array1, char[] array2, int index) {
        char mixed = (char) ((array1[index % 4] * 32718 + array2[(index + 2) % 4]) % 65535);
        array2[(index + 3) % 4] = (char) ((array1[(index + 3) % 4] * 32718 +
                array2[(index + 2) % 4]) / 65535);
        array1[(index + 3) % 4] = mixed;
    }
}
