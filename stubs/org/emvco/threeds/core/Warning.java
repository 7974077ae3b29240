package org.emvco.threeds.core;

/**
 * Stand-in for the EMVCo 3-D Secure SDK API type: a security warning with its severity.
 */
public class Warning {

    public enum Severity {
        LOW, MEDIUM, HIGH
    }

    private final String id;
    private final String message;
    private final Severity severity;

    public Warning(String id, String message, Severity severity) {
        this.id = id;
        this.message = message;
        this.severity = severity;
    }

    /**
     * The SDK API also has getMessage and getSeverity; this stub does not.
     */
    public String getID() {
        return id;
    }
}
