package com.privador.android.sdk;

/**
 * The SDK as the 3-D Secure directory servers know it.
 */
final class PrivaDor2ServiceImpl {
    /**
     * The SDK reference number, which also goes into the key derivation for CReq and CRes.
     */
    static final String SDK_REFERENCE_NUMBER = "3DS_LOA_SDK_PRDR_020100_00105";

    /**
     * Holds constants only; the private constructor keeps it from being instantiated.
     */
    private PrivaDor2ServiceImpl() {
    }
}
