package com.privador.android.sdk;

import java.util.Arrays;

/**
 * A sensitive string kept as a char array, so that it can be wiped once it is no longer needed.
 */
final class SecureString {
    private char[] chars;

    SecureString(String value) {
        // null is kept as an empty string.
        this.chars = value == null ? new char[0] : value.toCharArray();
    }

    boolean isEmpty() {
        return chars.length == 0;
    }

    /**
     * Overwrites the characters; the string is empty afterwards.
     */
    void wipe() {
        Arrays.fill(chars, '\0');
        chars = new char[0];
    }

    @Override
    public String toString() {
        // The returned String is a copy that wipe() cannot reach, so holders of it keep the
        // characters.
        return new String(chars);
    }
}
