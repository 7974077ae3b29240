/*
 * A snapshot of collected device attributes and warnings that can be rendered as a JSON
 * SecureString. Builder copies the current attributes and warnings from a WarningRegistry into new
 * lists. toSecureString splits the attributes by whether their value is present, gathers the
 * warning IDs, and serializes everything under short keys together with a fixed version entry.
 * After clear, toSecureString yields only the warnings and the version entry.
 */
package com.privador.android.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.emvco.threeds.core.Warning;

final class SdkInfo {
    private List<Attribute> attributes;
    private List<Warning> warnings;
    private final static String TAG = SdkInfo.class.getSimpleName();

    private SdkInfo(final List<Attribute> attributes, final List<Warning> warnings) {
        this.attributes = attributes;
        this.warnings = warnings;
    }

    /**
     * Null entries are skipped. The list is the Builder's own copy, but the Attribute objects are
     * shared with the registry, so clearing them is visible there too.
     */
    void clear() {
        Iterator<Attribute> iterator = this.attributes.iterator();

        while(iterator.hasNext()) {
            Attribute attribute = iterator.next();
            if (attribute != null) {
                attribute.clear();
            }
        }

        this.attributes.clear();
    }

    @Override
    public String toString() {
        // Returns the plain JSON text of the secure form.
        return this.toSecureString().toString();
    }

    public SecureString toSecureString() {
        Map<String, SecureString> available = new HashMap<>();
        Map<String, SecureString> unavailable = new HashMap<>();
        Iterator<Attribute> iterator = this.attributes.iterator();

        while(iterator.hasNext()) {
            Attribute attribute = iterator.next();
            // Both maps are keyed by attribute name, so if a name repeats, only the last value
            // seen is kept.
            if (attribute.getValue().hasValue()) {
                available.put(attribute.getName(), attribute.getValue().resolve());
            } else {
                unavailable.put(attribute.getName(), attribute.getValue().resolve());
            }
        }

        List<String> warningIds = new ArrayList<>();
        Iterator<Warning> warningIterator = this.warnings.iterator();

        while(warningIterator.hasNext()) {
            Warning warning = warningIterator.next();
            warningIds.add(warning.getID());
        }

        Map<String, Object> parameters = new HashMap<>();
        // Empty groups are left out entirely; with no warnings there is no SW key. Only DV is
        // always written.
        if (!available.isEmpty()) {
            parameters.put("DD", available);
        }

        if (!unavailable.isEmpty()) {
            parameters.put("DPNA", unavailable);
        }

        if (!warningIds.isEmpty()) {
            parameters.put("SW", warningIds);
        }

        parameters.put("DV", "1.4");
        return SecureStringSerializer.toSecureString(parameters);
    }

    static class Builder {
        private WarningRegistry source;
        private final SdkLogger logger = new SdkLogger(Builder.class);
        private List<Attribute> attributes;
        private List<Warning> warnings;

        Builder(final WarningRegistry source) {
            this.source = source;
        }

        /**
         * Each build makes fresh lists, so SdkInfo objects from the same Builder never share a
         * list.
         */
        SdkInfo build() {
            this.attributes = new ArrayList<>();
            this.warnings = new ArrayList<>();
            this.attributes.addAll(this.source.getAttributes().values());
            this.warnings.addAll(this.source.getWarnings().values());
            return new SdkInfo(this.attributes, this.warnings);
        }
    }
}
