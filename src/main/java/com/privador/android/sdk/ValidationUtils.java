/*
 * Checks JSON messages in two independent ways. Presence checks collect missing names in a static
 * set that getInvalidElementsNames drains. Format checks read each field's FormatValidation and
 * SerializedName and test the matching JSON value's type and length.
 */
package com.privador.android.sdk;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

final class ValidationUtils {
    private static final Pattern UUID = Pattern.compile(
            "[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");
    private static final Pattern NUMERIC = Pattern.compile("[0-9]+");
    /**
     * Static and shared by every caller, so names accumulate across checks until
     * getInvalidElementsNames drains them; insertion order is kept and duplicates collapse.
     */
    private static final Set<String> missingElements = new LinkedHashSet<>();

    private ValidationUtils() {
    }

    /**
     * Notes the element as missing when its value is null or empty.
     */
    static void checkPresenceRequiredElement(String name, Object value) {
        // Only null and the empty string count as missing; a blank string like " " or any
        // non-string value counts as present.
        if (value == null || "".equals(value)) {
            missingElements.add(name);
        }
    }

    /**
     * The elements noted as missing since the last call.
     */
    static Set<String> getInvalidElementsNames() {
        // Copies before clearing, so the returned set survives and the next round of checks starts
        // empty.
        Set<String> names = new LinkedHashSet<>(missingElements);
        missingElements.clear();
        return names;
    }

    /**
     * The names of the fields of the type whose values in the message break their
     * {@link FormatValidation}; absent fields are not checked here.
     */
    static Collection<String> validationReasonsByFormatAnnotation(Class<?> type, JsonObject message) {
        List<String> invalid = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            FormatValidation format = field.getAnnotation(FormatValidation.class);
            SerializedName name = field.getAnnotation(SerializedName.class);
            // Fields without SerializedName, and every field when the message is null, yield no
            // element and are skipped.
            JsonElement element = name == null || message == null ? null : message.get(name.value());
            // Absent and JSON-null values pass here, and inclusion() is not consulted.
            if (format != null && element != null && !element.isJsonNull() && !isValid(format, element)) {
                invalid.add(name.value());
            }
        }
        return invalid;
    }

    private static boolean isValid(FormatValidation format, JsonElement element) {
        boolean isString = element.isJsonPrimitive() && element.getAsJsonPrimitive().isString();
        // Strings are measured by their content and anything else by its JSON text: the number 12
        // gives "12", length 2.
        String text = isString ? element.getAsString() : element.toString();
        boolean typeMatches;
        switch (format.type()) {
            case BOOLEAN:
                typeMatches = element.isJsonPrimitive() && element.getAsJsonPrimitive().isBoolean();
                break;
            case OBJECT:
                typeMatches = element.isJsonObject();
                break;
            case UUID:
                typeMatches = isString && UUID.matcher(text).matches();
                break;
            case NUMERIC:
                // NUMERIC needs a digit string: "42" passes, but the JSON number 42 fails because
                // it is not a string.
                typeMatches = isString && NUMERIC.matcher(text).matches();
                break;
            default:
                typeMatches = isString;
        }
        // With minLength 4 and maxLength 8, "123" fails on length even though its type matches.
        return typeMatches && text.length() >= format.minLength() && text.length() <= format.maxLength();
    }
}
