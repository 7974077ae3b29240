package com.privador.android.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The format rules of a response field: whether it must be present, its JSON type, and the length
 * of its JSON text.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@interface FormatValidation {
    InclusionType inclusion() default InclusionType.OPTIONAL;

    ResponseFieldType type() default ResponseFieldType.STRING;

    /**
     * Lengths count a JSON string's characters without quotes, and any other value's JSON text;
     * the defaults leave length unbounded.
     */
    int minLength() default 0;

    int maxLength() default Integer.MAX_VALUE;

    enum InclusionType {
        REQUIRED, CONDITIONAL, OPTIONAL
    }
}
