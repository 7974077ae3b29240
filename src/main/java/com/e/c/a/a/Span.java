/*
 * A plain start/end range that adds nothing to Range.
 */
package com.e.c.a.a;

public class Span extends Range {
    public Span(int start, int end) {
        super(start, end);
    }
}
