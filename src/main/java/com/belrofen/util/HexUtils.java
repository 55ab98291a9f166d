/*
 * Converts byte arrays to lowercase hexadecimal text in a static helper that is never
 * instantiated.
 */
package com.belrofen.util;

public final class HexUtils {
    private HexUtils() {
    }

    /**
     * Lowercase hex of the bytes, two digits each.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask after the shift drops sign extension, so a byte of -1 (0xff) gives 15 for
            // the high digit and prints as "ff".
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
