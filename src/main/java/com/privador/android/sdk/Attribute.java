/*
 * Holds one named attribute and its result as a Value, which carries either a SecureString or a
 * NoValueReason whose code stands in for it. ReturnType.toValue turns a raw result into a Value,
 * resolve picks the code or the string for output, and clear wipes only a held string, so the
 * shared reason codes are never touched.
 */
package com.privador.android.sdk;

import java.lang.reflect.Method;

class Attribute {
    final String name;
    final ReturnType converter;
    final Method method;
    /**
     * Left null by the constructor, so getValue and clear must cope with null until it is
     * assigned.
     */
    Value value;

    Attribute(String name, ReturnType converter, Method method) {
        this.name = name;
        this.converter = converter;
        this.method = method;
    }

    String getName() {
        return this.name;
    }

    Value getValue() {
        return this.value;
    }

    void clear() {
        // A Value built from a NoValueReason has no secure string, so this check skips it.
        if (this.getValue() != null && Value.getSecureString(this.getValue()) != null) {
            Value.getSecureString(this.getValue()).wipe();
        }
    }

    public static class Value {
        private SecureString secureValue;
        private NoValueReason noValueReason;

        static SecureString getSecureString(Value value) {
            return value.secureValue;
        }

        Value(SecureString secureValue) {
            this.secureValue = secureValue;
        }

        Value(NoValueReason noValueReason) {
            this.noValueReason = noValueReason;
        }

        boolean hasValue() {
            return this.secureValue != null;
        }

        public SecureString getValue() {
            return this.secureValue;
        }

        public NoValueReason getNoValueReason() {
            return this.noValueReason;
        }

        public String toString() {
            return this.resolve().toString();
        }

        SecureString resolve() {
            // The reason wins when set, so a missing value is output as its reason code.
            if (this.noValueReason != null) {
                return this.noValueReason.getCode();
            } else {
                return this.secureValue;
            }
        }

        public enum NoValueReason {

            MARKET_OR_REGIONAL_RESTRICTION("RE01"),
            NOT_SUPPORTED_BY_PLATFORM_VERSION("RE02"),
            PERMISSION_NOT_GRANTED("RE03"),
            VALUE_IS_NULL_OR_BLANK("RE04");

            /**
             * One instance per constant, handed out by getCode and resolve to every Value with
             * this reason.
             */
            private SecureString code;


            NoValueReason(String code) {
                this.code = new SecureString(code);
            }

            public SecureString getCode() {
                return this.code;
            }
        }
    }

    enum ReturnType {
        BOOLEAN, STRING;

        /**
         * A null or blank result has no value; a boolean becomes "1" or "0".
         */
        Value toValue(Object result) {
            // Only a Boolean.TRUE object gives "1" for BOOLEAN; any other non-null result, even
            // the string "true", gives "0", so a BOOLEAN result has no value only when it is null.
            String text = result == null ? null
                    : this == BOOLEAN ? (Boolean.TRUE.equals(result) ? "1" : "0") : result.toString();
            if (text == null || text.trim().isEmpty()) {
                return new Value(Value.NoValueReason.VALUE_IS_NULL_OR_BLANK);
            }
            return new Value(new SecureString(text));
        }
    }
}
