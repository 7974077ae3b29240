package com.privador.android.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the challenge screen shows the warning icon beside the challenge information text.
 */
enum ChallengeInfoTextIndicator {
    /**
     * The JSON values are "Y" and "N". Gson turns any other value into null, which
     * ChallengeResponse.validate reports as an invalid format.
     */
    @SerializedName("Y") DISPLAY,
    @SerializedName("N") HIDE
}
