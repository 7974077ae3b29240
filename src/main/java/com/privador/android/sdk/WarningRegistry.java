/*
 * Splits a list of attributes in one pass. Names starting with "SW" are warning flags, and each
 * flag whose value is present and reads "1" becomes a Warning keyed by its name. Every other
 * attribute is indexed by name, and both maps are returned directly, not copied.
 */
package com.privador.android.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.emvco.threeds.core.Warning;

final class WarningRegistry {
    private Map<String, Warning> warnings = new HashMap<>();
    private Map<String, Attribute> attributesByName = new HashMap<>();

    WarningRegistry(Context context, List<Attribute> attributes) {
        for (Attribute attribute : attributes) {
            // Warnings.valueOf throws IllegalArgumentException for an SW name with no matching
            // constant. Flags with any other value are dropped, and a later duplicate name
            // replaces the earlier entry.
            if (attribute.getName().startsWith("SW")) {
                if (attribute.getValue().hasValue() && (attribute.getValue().getValue().toString()).equals("1")) {
                    Warning warning = toWarning(context, Warnings.valueOf(attribute.getName()));
                    warnings.put(attribute.getName(), warning);
                }
            } else {
                attributesByName.put(attribute.getName(), attribute);
            }
        }
    }

    Map<String, Attribute> getAttributes() {
        return attributesByName;
    }

    Map<String, Warning> getWarnings() {
        return warnings;
    }

    private Warning toWarning(Context context, Warnings warningDefinition) {
        SecureString id = warningDefinition.getId();
        int messageId = warningDefinition.getMessageId();
        Warning.Severity severity = warningDefinition.getSeverity();
        // The message text is resolved from its string resource at this point, using the given
        // context.
        return new Warning(id.toString(), context.getString(messageId), severity);
    }
}
