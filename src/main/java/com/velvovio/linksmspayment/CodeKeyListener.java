/*
 * Restricts a text field to the ten ASCII digits and asks for the numeric keyboard.
 */
package com.velvovio.linksmspayment;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * The verification code field takes digits only.
 */
final class CodeKeyListener extends NumberKeyListener {

    @Override
    protected final char[] getAcceptedChars() {
        // Any other typed or pasted character is filtered out.
        return "0123456789".toCharArray();
    }

    @Override
    public final int getInputType() {
        // TYPE_CLASS_NUMBER makes the soft keyboard open in its number layout.
        return InputType.TYPE_CLASS_NUMBER;
    }
}
