/*
 * Small Android helpers: they look up resources by name in the app's own package, read and write
 * one private preferences file named "data", and make a SHA-1 hex digest. PayClickListener reads
 * the stored month and running total through getString2 and getInt2.
 */
package com.velvovio.linksmspayment.utiltools;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrofen.util.HexUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ResourceTool {
    public static final String SDK_AVAILABLE_FLAG = "sdk_available_flag";
    public static final String KEY_SHA = "SHA-256";
    /**
     * Public and not final, so a change here applies to every user of the class.
     */
    public static int defaultTimeout = 1000;
    public static final String Day_FLAG = "day";
    /** The request code LinkSMS opens the payment screen with. */
    public static final int PAY_REQUEST_CODE = 1000;

    public static void saveInt(Context context, String key, int value) {
        // Mode 0 is Context.MODE_PRIVATE, and commit writes synchronously, blocking the calling
        // thread until the file is written.
        SharedPreferences sp = context.getSharedPreferences("data", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists; passing 0 on to
     * getString or setText then throws Resources.NotFoundException.
     */
    public static int getResourceId(Context context, String name, String type) {
        String pName = context.getPackageName();
        return context.getResources().getIdentifier(name, type, pName);
    }

    public static void saveString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("data", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString2(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("data", 0);
        // A missing key reads as ""; the null check also covers a null coming back from the
        // preferences.
        String content = sp.getString(key, "");
        if (content == null) {
            return "";
        }
        return content;
    }


    public static int getInt2(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("data", 0);
        // A missing key reads as 0, so a first run starts with a total of zero.
        return sp.getInt(key, 0);
    }

    /**
     * "SHA" resolves to SHA-1 in the standard Java providers, which gives a 20-byte digest that
     * HexUtils turns into text.
     */
    public static String sha1Hex(String unencrypted)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest
                .getInstance("SHA");
        messageDigest.update(unencrypted.getBytes("utf8"));
        byte[] sha1Bytes = messageDigest.digest();
        return HexUtils.toHex(sha1Bytes);
    }
}
