/*
 * Accepts only directories when used as a FileFilter, for example with File.listFiles, by
 * returning pathname.isDirectory().
 */
package com.e.c.a.e;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {
    private static int state;
    private static int counter;

    DirectoryFilter() {
    }

    @Override
    public final boolean accept(File pathname) {
        int seed = counter;
        state = ((seed ^ 17) + ((seed & 17) << 1)) % 128;
        boolean isDirectory = pathname.isDirectory();
        int seed2 = counter;
        // This equals counter + 57; with counter at 0 that is 57, odd, so the directory test
        // result is returned.
        int mixed = ((seed2 ^ 57) + ((57 & seed2) << 1)) % 128;
        state = mixed;
        if (mixed % 2 != 0) {
            return isDirectory;
        }
        try {
            ((DirectoryFilter) null).hashCode();
            return isDirectory;
        } catch (Throwable th) {
            throw th;
        }
    }

    static {
        state = 1;
        counter = 0;
    }
}
