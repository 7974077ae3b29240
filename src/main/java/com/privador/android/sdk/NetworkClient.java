/*
 * Runs every HTTP exchange with the ACS on a shared cached thread pool. post encrypts a
 * ChallengeRequest on a worker thread, POSTs it to the transaction's ACS URL and reports the reply
 * body or the exception on the main looper. send POSTs an ErrorMessage's JSON and only logs
 * failure, and download fetches and decodes an image while the caller waits. post and send share
 * request, which sets the timeouts and rejects any status other than 200.
 */
package com.privador.android.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the ACS off the main thread: posts CReqs, sends error messages and downloads images.
 */
final class NetworkClient {
    /**
     * Used for both the connect and the read timeout, so each phase may take up to 10 s before a
     * SocketTimeoutException.
     */
    private static final int TIMEOUT_MILLIS = 10000;
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final SdkLogger logger = new SdkLogger(NetworkClient.class);

    private NetworkClient() {
    }

    /**
     * The outcome of a CReq, reported on the main thread.
     */
    interface Callback {
        /**
         * The ACS answered; responseKey decrypts the body.
         */
        void onSuccess(SecureString responseKey, String body);

        /**
         * The ACS did not answer in time.
         */
        void onFailure(Exception e);

        /**
         * The CReq could not be encrypted or delivered, or the ACS refused it.
         */
        void onError(Exception e);
    }

    /**
     * Encrypts the CReq and posts it to the session's ACS.
     */
    static void post(final ChallengeRequest challengeRequest, final Callback callback) {
        // Bound to the main looper, so every callback runs on the main thread whichever thread
        // calls post.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // encrypt() runs inside the try on the worker thread, so an encryption failure
                    // reaches the callback as onError.
                    final String body = request(challengeRequest.transaction.getAcsUrl(),
                            "application/jose; charset=UTF-8", challengeRequest.encrypt());
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // Passes along the request's encryptionKey, which the caller needs to
                            // decrypt the body.
                            callback.onSuccess(challengeRequest.encryptionKey, body);
                        }
                    });
                } catch (final Exception e) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // A connect or read timeout counts as no answer and goes to onFailure;
                            // anything else, such as a non-200 status or an encryption failure,
                            // goes to onError.
                            if (e instanceof SocketTimeoutException) {
                                callback.onFailure(e);
                            } else {
                                callback.onError(e);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends an error message to the ACS; nothing is expected back.
     */
    static void send(final ErrorMessage errorMessage) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    request(errorMessage.acsUrl, "application/json; charset=UTF-8", errorMessage.toJson());
                } catch (IOException e) {
                    // Only IOException is caught here, and send has no callback, so a failed
                    // delivery is only logged.
                    logger.logWarning("Error message could not be sent", e);
                }
            }
        });
    }

    /**
     * Downloads and decodes an image; null when it is not an image.
     */
    static Bitmap download(final String url) throws InterruptedException, ExecutionException {
        // Blocks the calling thread until the pool task ends; a stream that cannot be decoded
        // gives null, and I/O errors arrive wrapped in ExecutionException.
        return executor.submit(() -> {
            try (InputStream in = new URL(url).openStream()) {
                return BitmapFactory.decodeStream(in);
            }
        }).get();
    }

    private static String request(String url, String contentType, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Any other status, even another 2xx code, becomes an IOException, which post reports
            // as onError.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("The ACS answered HTTP " + status);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                // Reads in 8 KB chunks until end of stream, keeping the whole body in memory.
                for (int read; (read = in.read(buffer)) != -1; ) {
                    answer.write(buffer, 0, read);
                }
            }
            return answer.toString(StandardCharsets.UTF_8.name());
        } finally {
            // Runs on success and on every exception, so the connection is released either way.
            connection.disconnect();
        }
    }
}
