/*
 * Handles SMS Retriever broadcasts. A timeout status calls onTimeout, and a success status
 * searches the message for a code and passes the first one to onCodeReceived. Any other status,
 * and a message with no code, produce no callback.
 */
package com.privador.android.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the one-time code (4 to 8 digits) from the SMS that the SMS Retriever delivers.
 */
final class SmsCodeReceiver extends BroadcastReceiver {
    /**
     * Word boundaries keep the match to a standalone run: "Your code 482913" yields 482913, while
     * a 10-digit run such as 1234567890 yields nothing.
     */
    private static final Pattern CODE = Pattern.compile("\\b\\d{4,8}\\b");

    interface Listener {
        void onCodeReceived(String code);

        void onTimeout();
    }

    private final Listener listener;

    SmsCodeReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || extras == null) {
            return;
        }
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status != null && status.getStatusCode() == CommonStatusCodes.TIMEOUT) {
            listener.onTimeout();
        } else if (status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS) {
            // String.valueOf turns a missing message into "null", which holds no digits, so no
            // code is found.
            Matcher code = CODE.matcher(String.valueOf(extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE)));
            if (code.find()) {
                listener.onCodeReceived(code.group());
            }
        }
    }
}
