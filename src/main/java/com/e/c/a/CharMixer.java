package com.e.c.a;

public final class CharMixer {
    // Multiply-with-carry step over four-char state A with carries in B.
    public static void mix(char[] A, char[] B, int c) {
        int product = A[c % 4] * 32718;
        int carryIndex = (c + 2) % 4;
        char low = (char) ((product + B[carryIndex]) % 65535);
        int target = (c + 3) % 4;
        B[target] = (char) ((A[target] * 32718 + B[carryIndex]) / 65535);
        A[target] = low;
    }
}
