package com.e.c.a;

public final class CharShuffle {
    // Chars whose bit in R equals T fill the first four slots; the rest go to the tail.
    public static char[] shuffle(long R, char[] in, int T) {
        int posA = 4;
        int posB = 0;
        char[] out = new char[in.length];
        for (int i = 0; i < in.length; i++) {
            if (((R >>> i) & 1) == T && posB < 4) {
                out[posB] = in[i];
            } else if (posA < out.length) {
                out[posA] = in[i];
                posA++;
                continue;
            } else {
                out[posB] = in[i];
            }
            posB++;
        }
        return out;
    }
}
