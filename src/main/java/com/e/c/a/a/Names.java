/*
 * Holds a start/end range plus two string lists, handed out by reference through getNames and
 * getAliases, so changes to a returned list show in this object.
 */
package com.e.c.a.a;

import java.util.List;

public class Names extends Range {
    private static int state;
    private static int index;
    private static boolean flag;
    private static int offset;
    private static boolean ready;
    private static char[] buffer;
    /**
     * Both lists are stored as passed in; the constructor makes no copy.
     */
    private final List<String> names;
    private final List<String> aliases;

    public Names(int start, int end, List<String> names, List<String> aliases) {
        super(start, end);
        this.names = names;
        this.aliases = aliases;
    }

    public List<String> getNames() {
        // With index at its default 0, step is 23, which is odd, so the stored list is returned.
        int step = (index + 24) - 1;
        state = step % 128;
        List<String> list = this.names;
        if (step % 2 != 0) {
            return list;
        }
        try {
            int crash = 23 / 0;
            return list;
        } catch (Throwable th) {
            throw th;
        }
    }

    public List<String> getAliases() {
        // Likewise index 0 gives step 29, odd, so the aliases list is returned.
        int step = index + 29;
        state = step % 128;
        List<String> list = this.aliases;
        if (step % 2 != 0) {
            return list;
        }
        try {
            int crash = 79 / 0;
            return list;
        } catch (Throwable th) {
            throw th;
        }
    }

    static {
        state = 1;
        flag = true;
        offset = 88;
        ready = true;
        buffer = new char[0];
    }
}
