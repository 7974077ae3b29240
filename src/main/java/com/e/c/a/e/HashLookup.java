/*
 * Hashes strings with shift-and-xor and reads a byte stream until a rolling hash of the bytes read
 * equals one of a set of keys. hash keeps a 64-bit value while lookup masks to 30 bits, so keys
 * for lookup must be built with the lookup rule. The counter and state statics are shared by both
 * methods and rewritten on each call.
 */
package com.e.c.a.e;

import java.io.BufferedInputStream;
import java.io.IOException;

final class HashLookup {
    private static int counter = 0;
    private static int state = 1;

    /**
     * Returns 0 for null. Every expression shaped ((a|b)<<1)-(a^b) or (a^b)+((a&b)<<1) in this
     * class equals a+b, so seed is counter+33.
     */
    public static long hash(String s) {
        int seed = counter + 33;
        state = seed % 128;
        long result = 0L;
        if (seed % 2 == 0) {
            int crash = 58 / 0;
        }
        if (s == null) {
            int probe = counter;
            int mixed = (probe & 0x29) + (probe | 0x29);
            state = mixed % 128;
            probe = counter;
            mixed = ((probe | 0x5d) << 1) - (probe ^ 0x5d);
            state = mixed % 128;
            if (mixed % 2 == 0) {
                ((HashLookup) null).hashCode();
            }
            return 0L;
        }
        int index = 0;
        while (index < s.length()) {
            int probe = counter;
            int mixed = ((probe | 0x5b) << 1) - (probe ^ 0x5b);
            state = mixed % 128;
            if (mixed % 2 == 0) {
                char ch = s.charAt(index);
                int step = (index ^ 0x43) + ((index & 0x43) << 1);
                index = (step ^ 0xffffffe5) + ((step & ~0x1a) << 1);
                result = ((result >>> 4) | ((0xfffffffff8000000L | result) >> 18)) + ch;
                continue;
            }
            char ch = s.charAt(index);
            index++;
            // Shifts left five bits, xors in the bits from 27 up shifted back down, then the char;
            // "ab" gives 97, then (97<<5)^98 = 3138.
            result = (result << 5) ^ ((~0x7ffffffL & result) >> 27) ^ ch;
        }
        int last = state;
        int mixedLast = ((last | 0x73) << 1) - (last ^ 0x73);
        counter = mixedLast % 128;
        return result;
    }

    // Rolls a 30-bit hash over the stream and returns the position after the first matching key.
    public static int lookup(BufferedInputStream reader, long[] keys) {
        int seed = counter;
        int mixed = (seed ^ 0x79) + ((seed & 0x79) << 1);
        state = mixed % 128;
        long key = 0L;
        while (true) {
            int inChar;
            // End of stream or an IOException from read ends the scan with 0.
            try {
                inChar = reader.read();
            } catch (IOException e) {
                break;
            }
            if (inChar == -1) {
                break;
            }
            int step = state;
            int next = (step ^ 0x1b) + ((step & 0x1b) << 1);
            counter = next % 128;
            // Bytes mix in as in hash for small values, but the mask keeps 30 bits, so each byte
            // drops out after six further reads.
            key = ((key << 5) ^ (char) inChar) & 0x3fffffffL;
            next = counter + 42 - 1;
            state = next % 128;
            // Keys are tried in order, so with duplicates the first wins; the 1-based index is
            // returned, leaving 0 for no match.
            for (int index = 0; index < keys.length; index++) {
                int probe = counter;
                int mixedProbe = (probe & 3) + (probe | 3);
                state = mixedProbe % 128;
                if (mixedProbe % 2 != 0) {
                    if (key == keys[index]) {
                        return index + 1;
                    }
                } else {
                    long candidate = keys[index];
                    int crash = 31 / 0;
                    if (key == candidate) {
                        return index + 1;
                    }
                }
                int after = counter + 46 - 1;
                state = after % 128;
            }
            int done = counter;
            int mixedDone = ((done | 0x77) << 1) - (done ^ 0x77);
            state = mixedDone % 128;
        }
        int last = state;
        int mixedLast = ((last | 0x15) << 1) - (last ^ 0x15);
        counter = mixedLast % 128;
        return 0;
    }
}
