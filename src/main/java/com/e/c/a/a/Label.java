/*
 * Pairs a start/end range with one label string, set once in the constructor.
 */
package com.e.c.a.a;

public class Label extends Range {
    private static int counter;
    private static int lastIndex;
    private final String label;

    public Label(int start, int end, String label) {
        super(start, end);
        this.label = label;
    }

    static {
        counter = 1;
        lastIndex = 0;
    }
}
