package com.privador.android.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Ends a challenge that runs out of time: at the session's expiry, or when the ACS does not answer
 * in time. It tells the ACS and the app, through the "challengesFinished" broadcast.
 */
class TimeoutHandler {
    private final Context context;
    private final ChallengeSession session;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };

    TimeoutHandler(Context context, ChallengeSession session) {
        this.context = context;
        this.session = session;
    }

    /**
     * Schedules the time-out for the session's expiry.
     */
    void start() {
        // A past expiry gives a delay of 0, so the time-out runs on the next main-loop turn;
        // expiry 5000 ms ahead waits 5000.
        handler.postDelayed(timeout, Math.max(0, session.getExpiryTime() - System.currentTimeMillis()));
    }

    void stop() {
        handler.removeCallbacks(timeout);
    }

    void onTimeout() {
        // Cancels the pending time-out, so a time-out arriving through onError does not end the
        // challenge twice.
        stop();
        Error error = Error.TRANSACTION_TIMED_OUT;
        // ErrorMessage.create reads the session, so it runs before clear().
        NetworkClient.send(ErrorMessage.create(session, error, "The challenge was not completed in time"));
        session.clear();
        // Receivers must listen through LocalBroadcastManager; the extras here are result
        // "TIMEOUT", error_code "402" and msg.
        Intent intent = new Intent("challengesFinished");
        intent.putExtra("result", TransactionStatus.TIMEOUT.toString());
        intent.putExtra("error_code", error.getCode());
        intent.putExtra("msg", error.getDescription());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The ACS did not answer in time.
     */
    void onError() {
        onTimeout();
    }
}
