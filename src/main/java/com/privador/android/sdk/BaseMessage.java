/*
 * Common JSON fields that every outgoing protocol message carries, written by Gson under the given
 * names; messageVersion defaults to 2.1.0.
 */
package com.privador.android.sdk;

import com.google.gson.annotations.SerializedName;

abstract class BaseMessage {

    @SerializedName("messageVersion")
    String messageVersion = "2.1.0";

    @SerializedName("threeDSServerTransID")
    String threeDSServerTransId;

    @SerializedName("acsTransID")
    String acsTransId;

    @SerializedName("messageType")
    String messageType;

    @SerializedName("sdkTransID")
    String sdkTransId;


}
