/*
 * Base type for the start/end spans in this package; both bounds are fixed at construction.
 */
package com.e.c.a.a;

public class Range {
    private static int counter;
    private static int state;
    private final int start;
    private final int end;

    public Range(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getEnd() {
        int seed = counter;
        // This equals seed + 29; with counter at its default 0 that is 29, odd, so end is
        // returned.
        int mixed = ((seed & 29) << 1) + (seed ^ 29);
        state = mixed % 128;
        int result = this.end;
        if (mixed % 2 == 0) {
            try {
                ((Range) null).hashCode();
            } catch (Throwable th) {
                throw th;
            }
        }
        return result;
    }

    static {
        state = 1;
    }
}
