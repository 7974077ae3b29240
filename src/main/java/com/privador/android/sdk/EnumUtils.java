/*
 * Finds an enum constant by the string its getValue() returns, calling that method reflectively on
 * each constant; for example getValue(MessageType.class, "CRes") gives C_RES, and an unmatched
 * value gives null.
 */
package com.privador.android.sdk;

final class EnumUtils {
    private EnumUtils() {
    }

    /**
     * The constant whose getValue() is the given value, or null.
     */
    static <E extends Enum<E>> E getValue(Class<E> type, String value) {
        try {
            for (E constant : type.getEnumConstants()) {
                if (type.getDeclaredMethod("getValue").invoke(constant).equals(value)) {
                    return constant;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type + " has no getValue()", e);
        }
        return null;
    }
}
