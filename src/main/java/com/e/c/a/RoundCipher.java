/*
 * Runs N Feistel rounds over two 32-bit words with four S-box tables, uses the last two key words
 * as output whitening, and stores the halves swapped in result.
 */
package com.e.c.a;

public final class RoundCipher {
    public static void process(int v0, int v1, boolean encrypt, int N, int[] key, int[][] sBox, int[] result) {
        if (!encrypt) {
            // Decryption reverses key in place and restores it after the rounds, so key needs at
            // least N+2 words.
            reverse(key);
        }
        for (int i = 0; i < N; i++) {
            int newR = v0 ^ key[i];
            int t = (sBox[0][newR >>> 24] + sBox[1][(newR >>> 16) & 255]) ^ sBox[2][(newR >>> 8) & 255];
            v0 = v1 ^ (t + sBox[3][newR & 255]);
            v1 = newR;
        }
        int outL = v0 ^ key[key.length - 2];
        int outR = v1 ^ key[key.length - 1];
        if (!encrypt) {
            reverse(key);
        }
        result[0] = outR;
        result[1] = outL;
    }

    private static void reverse(int[] key) {
        for (int i = 0; i < key.length / 2; i++) {
            int tmp = key[i];
            key[i] = key[(key.length - i) - 1];
            key[(key.length - i) - 1] = tmp;
        }
    }
}
