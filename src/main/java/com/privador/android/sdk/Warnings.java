package com.privador.android.sdk;

import org.emvco.threeds.core.Warning;

/**
 * The security warnings the SDK reports; each one is collected as an attribute of its own name.
 */
enum Warnings {
    SW01(R.string.warning_rooted, Warning.Severity.HIGH),
    SW03(R.string.warning_emulator, Warning.Severity.HIGH),
    SW04(R.string.warning_debugger, Warning.Severity.MEDIUM);

    private final int messageId;
    private final Warning.Severity severity;

    Warnings(int messageId, Warning.Severity severity) {
        this.messageId = messageId;
        this.severity = severity;
    }

    SecureString getId() {
        // The id is the constant's name, e.g. "SW01", so renaming a constant changes the reported
        // id.
        return new SecureString(name());
    }

    int getMessageId() {
        return messageId;
    }

    Warning.Severity getSeverity() {
        return severity;
    }
}
