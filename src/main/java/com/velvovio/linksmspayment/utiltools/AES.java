/*
 * Wraps javax.crypto AES for the payment requests. encrypt and decrypt use CBC with PKCS5 padding,
 * a fixed IV and GBK text, and they carry the ciphertext as text in this package's B64 form.
 * encryptToHex uses the provider's default AES mode and returns lowercase hex. decrypt gives back
 * the text from encrypt only when it gets the same key string.
 */
package com.velvovio.linksmspayment.utiltools;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AES {
    private AES() {
    }

    /**
     * The key bytes use the platform default charset. AES takes only 16, 24 or 32 bytes, so a key
     * of any other length fails in init with InvalidKeyException.
     */
    public static String encrypt(String sKey, String cleartext) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Both methods build the same IV; with a different IV, CBC would corrupt the first
        // decrypted block.
        IvParameterSpec zeroIv = new IvParameterSpec("0102030405060708".getBytes());
        SecretKeySpec key = new SecretKeySpec(sKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
        // The cleartext is encoded as GBK, so decrypt must decode with GBK to get the same
        // characters back.
        return B64.encode(cipher.doFinal(cleartext.getBytes("GBK")));
    }

    protected static String decrypt(String sKey, String encrypted) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // B64.decode throws a RuntimeException on any character outside its alphabet, before any
        // cipher work runs.
        byte[] encrypted1 = B64.decode(encrypted);
        IvParameterSpec zeroIv = new IvParameterSpec("0102030405060708".getBytes());
        SecretKeySpec key = new SecretKeySpec(sKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
        byte[] original = cipher.doFinal(encrypted1);
        return new String(original, "GBK");
    }



    /**
     * Returns null instead of throwing when the key is null or not 16 characters long, so callers
     * must check for null. A 16-character key gives 16 ASCII bytes, which is a 128-bit key.
     */
    public static String encryptToHex(String key, String cleartext) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (key == null) {
            System.out.print("Key\u4e3a\u7a7anull");
            return null;
        }
        // 判断Key是否为16位
        if (key.length() != 16) {
            System.out.print("Key\u957f\u5ea6\u4e0d\u662f16\u4f4d");
            return null;
        }
        byte[] raw = key.getBytes("ASCII");
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // "AES" alone leaves the mode and padding to the provider's default, so decrypting this
        // output needs the same transformation.
        Cipher cipher = Cipher.getInstance("AES");

        // 初始化
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        // This cleartext uses the platform default charset, unlike the GBK used in encrypt.
        byte[] encrypted = cipher.doFinal(cleartext.getBytes());

        return toHex(encrypted).toLowerCase();
    }


    /**
     * Writes each byte as two hex digits. 0x0A gives "a", which is padded to "0a", and & 0xFF
     * turns -1 into "ff" instead of "ffffffff".
     */
    private static String toHex(byte[] buf) {
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            String temp = Integer.toHexString(buf[i] & 0xFF);

            if (temp.length() == 1) {
                result.append("0" + temp);
            }else{
                result.append(temp);
            }
        }
        return result.toString();
    }


}
