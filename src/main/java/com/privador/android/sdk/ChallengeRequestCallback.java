/*
 * Handles the server's answer to a challenge request. It parses the body with the response key,
 * validates it, and then either passes an updated session to the listener or reports a failure.
 * Failures are broadcast locally under the challengesFinished action with a result, an error code
 * and a message. Many failure paths also send an Error message back through NetworkClient and
 * clear the session. On a valid CRes, the message key is stored first, then expiry is checked, and
 * only then is the sequence counter checked and advanced.
 */
package com.privador.android.sdk;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

class ChallengeRequestCallback implements NetworkClient.Callback {

    private Activity activity;
    /**
     * Shared with the listener. finish clears it on terminal failures, so it must not be reused
     * after those paths.
     */
    private ChallengeSession session;
    private TimeoutHandler timeoutHandler;
    private Listener listener;

    /**
     * Listener interface for callbacks regarding events during processing of response
     */
    interface Listener {
        /**
         * Gets called when processing of the response has been finished
         */
        void onFinished();

        /**
         * Gets called after successful processing of response
         * @param session updated session
         */
        void onSessionUpdated(ChallengeSession session);
    }

    ChallengeRequestCallback(
            Activity activity,
            ChallengeSession session,
            TimeoutHandler timeoutHandler,
            Listener listener) {
        this.activity = activity;
        this.session = session;
        this.timeoutHandler = timeoutHandler;
        this.listener = listener;
    }

    /**
     * Whichever branch runs or whichever exception is caught, listener.onFinished is called at the
     * end, possibly after the session has been cleared.
     */
    @Override
    public void onSuccess(SecureString responseKey, String body) {
        // Parse response
        try {
            // Decryption failures here and a counter mismatch in validateSequence both lead to the
            // DATA_DECRYPTION_FAILURE branch below.
            BaseResponse response = ChallengeResponse.parse(responseKey, body, session);
            MessageType messageType = response.getMessageType();
            // Validate message
            ValidationResult validationResult = response.validate(activity, session);
            if (validationResult.isValid()) {
                if (messageType == MessageType.C_RES) {
                    // The key is recorded only once the CRes has passed validation. Invalid and
                    // error responses leave the previous key in place.
                    session.setMessageKey(responseKey);
                    handleChallengeResponse((ChallengeResponse) response);
                } else {
                    // Case of ErrorResponse
                    handleErrorResponse((ErrorResponse) response);
                    finish();
                }
            } else {
                Error validationError = validationResult.getError();
                // Joins the invalid element names into the error detail, e.g. errorCode and
                // errorDetail become "errorCode, errorDetail".
                String errorDescription = joinElements(validationResult.getInvalidElements());
                broadcastProtocolError(
                        validationError.getCode(),
                        validationError.getDescription(),
                        errorDescription);
                // When the invalid response was itself an Error message, nothing is sent back;
                // only the broadcast and the session clear happen.
                if (messageType != MessageType.ERROR) {
                    ErrorMessage errorMessage = ErrorMessage.create(
                            session, validationError, errorDescription);
                    // A null type means the response type could not be determined, so
                    // errorMessageType is left unset.
                    if (messageType != null) {
                        errorMessage.setErrorMessageType(messageType.getValue());
                    }
                    NetworkClient.send(errorMessage);
                }
                finish();
            }
        } catch (DecryptionException | SequenceMismatchException e) {
            Error error = Error.DATA_DECRYPTION_FAILURE;
            broadcastProtocolError(error.getCode(), error.getDescription(), e.getMessage());
            ErrorMessage errorMessage = ErrorMessage.create(session, error, e.getMessage());
            sendErrorMessage(errorMessage);
        } catch (UnrecognisedMessageException e) {
            Error error = Error.MESSAGE_NOT_RECOGNISED;
            broadcastRuntimeError(error.getCode(), error.getDescription());
            // The broadcast carries the generic description, while the message sent back carries
            // localized text from resources.
            String description = activity.getString(R.string.msg_invalid_formatted);
            sendErrorMessage(ErrorMessage.create(session, error, description));
        } catch (Exception e) {
            Error error = Error.GENERIC_SDK_ERROR;
            sendRuntimeError(
                    error.getCode(),
                    error.getDescription());
            sendErrorMessage(ErrorMessage.create(session, error, e.getMessage()));
        }
        listener.onFinished();
    }

    @Override
    public void onFailure(Exception e) {
        timeoutHandler.onError();
    }

    @Override
    public void onError(Exception e) {
        // The listener is notified before the error is reported and the session is cleared.
        listener.onFinished();
        // Connection problems (IOException) map to SYSTEM_CONNECTION_FAILURE and anything else to
        // GENERIC_SDK_ERROR. Both branches broadcast, send an Error message and clear the session.
        if (e instanceof IOException) {
            Error error = Error.SYSTEM_CONNECTION_FAILURE;
            sendRuntimeError(error.getCode(), error.getDescription());
            sendErrorMessage(ErrorMessage.create(session, error, e.getMessage()));
        } else {
            Error error = Error.GENERIC_SDK_ERROR;
            sendRuntimeError(error.getCode(), error.getDescription());
            sendErrorMessage(ErrorMessage.create(session, error, e.getMessage()));
        }
    }

    private void handleChallengeResponse(ChallengeResponse response) throws Exception {
        long currentTimestamp = System.currentTimeMillis();
        // Compares wall-clock milliseconds. For example, an expiry 1000 ms before now triggers
        // onTimeout and skips both the sequence check and the listener update.
        if (session.getExpiryTime() < currentTimestamp) {
            timeoutHandler.onTimeout();
        } else {
            validateSequence(response);
            listener.onSessionUpdated(session);
        }
    }

    private void validateSequence(ChallengeResponse response) throws SequenceMismatchException {
        // The sequence number must equal the counter exactly. With counter 2, sequence 2 is
        // accepted and the counter becomes 3, while sequence 3 throws.
        if (session.getCounter() != response.getSequenceNumber()) {
            throw new SequenceMismatchException();
        }
        session.setCounter(session.getCounter() + 1);
    }

    private void handleErrorResponse(ErrorResponse response) {
        broadcastProtocolError(
                response.getErrorCode(),
                response.getErrorDescription(),
                response.getErrorDetail());
    }

    /**
     * Only broadcasts; nothing goes over the network.
     */
    private void sendRuntimeError(String errorCode, String errorDetail) {
        broadcastRuntimeError(errorCode, errorDetail);
    }

    private void broadcastRuntimeError(String errorCode, String errorMessage) {
        Intent intent = new Intent("challengesFinished");
        intent.putExtra("result", TransactionStatus.RUNTIME_ERROR.toString());
        intent.putExtra("error_code", errorCode);
        intent.putExtra("msg", errorMessage);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * Uses the same action as runtime errors but sets result to PROTOCOL_ERROR and adds a detail
     * extra; the result extra tells the two kinds apart.
     */
    private void broadcastProtocolError(String errorCode, String errorMessage, String detail) {
        Intent intent = new Intent("challengesFinished");
        intent.putExtra("result", TransactionStatus.PROTOCOL_ERROR.toString());
        intent.putExtra("error_code", errorCode);
        intent.putExtra("msg", errorMessage);
        intent.putExtra("detail", detail);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * Callers build the message from the session before calling this, because the session is
     * cleared right after sending.
     */
    private void sendErrorMessage(ErrorMessage errorMessage) {
        NetworkClient.send(errorMessage);
        finish();
    }

    private void finish() {
        // The null check lets finish run even when the callback was built without a session.
        if (session != null) {
            session.clear();
        }
    }

    private String joinElements(Collection<String> elements) {
        // An empty collection yields an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<String> iterator = elements.iterator();
        while (iterator.hasNext()) {
            String current = iterator.next();
            stringBuilder.append(current);
            if (iterator.hasNext()) {
                stringBuilder.append(", ");
            }
        }
        return stringBuilder.toString();
    }
}
