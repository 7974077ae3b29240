/*
 * Message kinds with the wire strings that EnumUtils.getValue matches to find a constant.
 */
package com.privador.android.sdk;

enum MessageType {
    C_REQ("CReq"),
    C_RES("CRes"),
    ERROR("Erro");

    private final String value;

    MessageType(String value) {
        this.value = value;
    }

    String getValue() {
        return value;
    }
}
