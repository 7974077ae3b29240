package com.privador.android.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;

    @Deprecated
    public static final String APPLICATION_ID = "com.privador.android.sdk";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final int VERSION_CODE = -1;

    public static final String VERSION_NAME = "unspecified";
    public static final String SDK_VERSION = "1.10.5";
    public static final String BUILD_TIME = "1641425998244";
    public static final String GIT_VERSION = "c94e4720";
    public static final String GIT_TAG = "";
    public static final String GIT_BRANCH = "HEAD";

    public static final Class CHALLENGE_ACTIVITY_CLASS = ChallengeFlowActivity.class;

    public static final String LIBRARY_PACKAGE_NAME = "com.privador.android.sdk";

    /**
     * Allows us to disable ACSSignedContent Certificate Authority validation
     */
    public static final boolean VERIFY_DS_CA_CERT_ACS_SIGNED_CONTENT_DISABLED = false;
}
