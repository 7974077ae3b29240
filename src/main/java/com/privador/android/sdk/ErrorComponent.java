package com.privador.android.sdk;

/**
 * The 3-D Secure component that found an error.
 */
enum ErrorComponent {
    /**
     * EnumUtils.getValue finds these by letter, e.g. "A" gives ACS.
     */
    THREE_DS_SDK("C"),
    THREE_DS_SERVER("S"),
    DIRECTORY_SERVER("D"),
    ACS("A");

    private final String value;

    ErrorComponent(String value) {
        this.value = value;
    }

    String getValue() {
        return value;
    }
}
