package com.e.c.a;

public final class TeaCipher {
    // 16 TEA-style rounds on a block of two chars, undoing the key schedule in reverse.
    public static void decrypt(char[] v, char k0, char k1, char k2, char k3) {
        char sum = 58224;
        for (int i = 0; i < 16; i++) {
            v[1] -= ((v[0] + sum) ^ ((v[0] << 4) + k2) ^ ((v[0] >>> 5) + k3));
            v[0] -= ((v[1] + sum) ^ ((v[1] << 4) + k0) ^ ((v[1] >>> 5) + k1));
            sum -= 40503;
        }
    }
}
