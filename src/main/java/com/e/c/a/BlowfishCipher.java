/*
 * Runs a 16-round Feistel block cipher over a 64-bit block held as four 16-bit chars, with an
 * 18-word key and a round function built from four 256-entry S-box tables. process packs the chars
 * into two halves, runs the rounds through feistel and writes the result back into the input.
 * Decryption follows the same path with the key reversed by reverse.
 */
package com.e.c.a;

public final class BlowfishCipher {
    // The S-box table: its values are part of the hidden-string runtime and are not filled in.
    private static final int[][] S_BOX = new int[4][256];

    public static int[] process(char[] in, int[] key, boolean encrypt) {
        // in needs at least four chars; for example in[0]=1 and in[1]=2 pack to xL = 65538.
        int xL = (in[0] << 16) + in[1];
        int xR = (in[2] << 16) + in[3];
        if (!encrypt) {
            reverse(key);
        }
        for (int i = 0; i < 16; i++) {
            xL ^= key[i];
            int newXr = xR ^ feistel(xL);
            xR = xL;
            xL = newXr;
        }
        int xR2 = xL ^ key[16];
        int xL2 = xR ^ key[17];
        int[] out = {xL2, xR2};
        in[0] = (char) (xL2 >>> 16);
        in[1] = (char) xL2;
        in[2] = (char) (xR2 >>> 16);
        in[3] = (char) xR2;
        if (!encrypt) {
            reverse(key);
        }
        return out;
    }

    public static void reverse(int[] key) {
        for (int i = 0; i < key.length / 2; i++) {
            int tmp = key[i];
            key[i] = key[(key.length - i) - 1];
            key[(key.length - i) - 1] = tmp;
        }
    }

    public static int feistel(int word) {
        int[][] sBox = S_BOX;
        return (sBox[3][word & 255] + ((sBox[0][(word >>> 24) & 255] + sBox[1][(word >>> 16) & 255]) ^ sBox[2][(word >>> 8) & 255]));
    }
}
