/*
 * Converts bytes to and from a Base64 variant whose last two symbols are '.' and '/', with '=' as
 * padding. encode writes full 3-byte groups and then pads the tail. decode reads groups of 4
 * characters and skips whitespace between groups. AES uses it for ciphertext, and HttpUtil uses it
 * both for the request body and for the reply.
 */
package com.velvovio.linksmspayment.utiltools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class B64
{
    /**
     * The index in this array is the 6-bit value, and charToValue must stay its exact inverse.
     */
    private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789./"
            .toCharArray();

    private B64()
    {
    }

    /**
     * Maps a symbol back to 0..63; for example, 'c' gives 2 + 26 = 28. '=' counts as 0 so a padded
     * group can still be shifted together, and any other character, '+' included, throws.
     */
    private static int charToValue(char c)
    {
        int i;
        if ((c >= 'A') && (c <= 'Z'))
        {
            i = c - 'A';
        }
        else if ((c >= 'a') && (c <= 'z'))
        {
            i = c - 'a' + 26;
        }
        else if ((c >= '0') && (c <= '9'))
        {
            i = c - '0' + 26 + 26;
        }
        else
            switch (c)
            {
                case '.':
                    i = 62;
                    break;
                case '/':
                    i = 63;
                    break;
                case '=':
                    i = 0;
                    break;
                default:
                    throw new RuntimeException("unexpected code: " + c);
            }
        return i;
    }

    private static void decodeTo(String text, OutputStream out)
            throws IOException
    {
        int pos = 0;
        int length = text.length();

        while (true)
        {
            // skip whitespace and control characters
            if ((pos < length) && (text.charAt(pos) <= ' '))
            {
                pos++;

                continue;
            }

            // If the non-space length is not a multiple of 4, the charAt calls below run past the
            // end and throw StringIndexOutOfBoundsException.
            if (pos == length)
                break;
            // Four 6-bit values form 24 bits. For example, "QUJD" gives 16, 20, 9 and 3, which
            // decode to the bytes 0x41 0x42 0x43.
            int group = charToValue(text.charAt(pos)) << 18
                    | charToValue(text.charAt(pos + 1)) << 12
                    | charToValue(text.charAt(pos + 2)) << 6
                    | charToValue(text.charAt(pos + 3));

            out.write(0xFF & group >> 16);
            // '=' in the third place means the group held one byte, and in the fourth place two
            // bytes; the loop stops there, so any text after a padded group is ignored.
            if (text.charAt(pos + 2) == '=')
                break;
            out.write(0xFF & group >> 8);
            if (text.charAt(pos + 3) == '=')
                break;

            out.write(group & 0xFF);

            pos += 4;
        }
    }

    protected static byte[] decode(String text)
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try
        {
            decodeTo(text, stream);
        }
        catch (IOException e)
        {
            // ByteArrayOutputStream does not throw IOException on write, so this branch is not
            // expected to run; the cause is dropped.
            throw new RuntimeException();
        }

        byte[] bytes = stream.toByteArray();
        try
        {
            stream.close();
        }
        catch (IOException e)
        {
            System.err.println("Error while decoding BASE64: " + e.toString());
        }

        return bytes;
    }

    protected static String encode(byte[] data)
    {
        int pos = 0;
        int length = data.length;

        // The capacity is only a hint; the output takes 4 characters for every 3 bytes, and the
        // buffer grows as needed.
        StringBuffer buffer = new StringBuffer(
                data.length * 3 / 2);

        // end is the last index at which a full group of three still fits. For 5 bytes, end is 2,
        // so one group is written and pos stops at 3.
        int end = length - 3;

        while (pos <= end)
        {
            int group = (0xFF & data[pos]) << 16
                    | (0xFF & data[(pos + 1)]) << 8
                    | 0xFF & data[(pos + 2)];

            pos += 3;
            buffer.append(alphabet[group >> 18 & 0x3F]);
            buffer.append(alphabet[group >> 12 & 0x3F]);
            buffer.append(alphabet[group >> 6 & 0x3F]);
            buffer.append(alphabet[group & 0x3F]);
        }

        // With two bytes left, three symbols and one '=' are written; with one byte left, two
        // symbols and "==". In the 5-byte case pos 3 equals 5 - 2, so the first branch runs; empty
        // input gives "".
        if (pos == length - 2)
        {
            int group = (0xFF & data[pos]) << 16
                    | (0xFF & data[(pos + 1)]) << 8;

            buffer.append(alphabet[group >> 18 & 0x3F]);
            buffer.append(alphabet[group >> 12 & 0x3F]);
            buffer.append(alphabet[group >> 6 & 0x3F]);
            buffer.append("=");
        }
        else if (pos == length - 1)
        {
            int group = (0xFF & data[pos]) << 16;

            buffer.append(alphabet[(group >> 18 & 0x3F)]);
            buffer.append(alphabet[(group >> 12 & 0x3F)]);
            buffer.append("==");
        }

        return buffer.toString();
    }
}
