/*
 * Loads a native library when this class is initialized, which also happens when a subclass such
 * as Constants is first initialized; an error from System.loadLibrary propagates out of that
 * initialization.
 */
package com.e.c.a.e;

class NativeLib {
    private static int state;
    private static int counter;

    static {
        state = 1;
        System.loadLibrary("");
        int seed = counter;
        int mixed = (seed ^ 75) + ((75 & seed) << 1);
        state = mixed % 128;
        if (mixed % 2 == 0) {
            try {
                int crash = 45 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
    }
}
