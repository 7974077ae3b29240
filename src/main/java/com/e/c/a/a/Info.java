/*
 * Extends a start/end range with six optional text fields, fixed at construction.
 */
package com.e.c.a.a;

public class Info extends Range {
    private static int counter;
    private static int lastIndex;
    private final String debug;
    private final String description;
    private final String message;
    private final String reference;
    private final String report;
    private final String warning;

    /**
     * The parameter order differs from the field order, so callers pass reference, description,
     * report, warning, debug and message in that order; nulls are stored as given.
     */
    public Info(int start, int end, String reference, String description, String report, String warning, String debug, String message) {
        super(start, end);
        this.reference = reference;
        this.description = description;
        this.report = report;
        this.warning = warning;
        this.debug = debug;
        this.message = message;
    }

    /**
     * Every text field is left null.
     */
    public Info(int start, int end) {
        super(start, end);
        this.reference = null;
        this.description = null;
        this.report = null;
        this.warning = null;
        this.debug = null;
        this.message = null;
    }

    static {
        counter = 1;
        lastIndex = 0;
    }
}
