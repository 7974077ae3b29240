package com.privador.android.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * The kind of challenge screen a CRes asks for (acsUiType).
 */
enum UIType {
    /**
     * Gson maps acsUiType "01" to "05" onto these; any other value gives null.
     */
    @SerializedName("01") TEXT,
    @SerializedName("02") SINGLE_SELECT,
    @SerializedName("03") MULTI_SELECT,
    @SerializedName("04") OOB,
    @SerializedName("05") HTML
}
