/*
 * Drives the challenge message exchange against a local Acs under Robolectric, with no screens.
 * Each test starts a session from an Acs transaction. It then either posts challenge requests or
 * feeds replies straight into the callback. It checks the session state, the listener updates, the
 * challengesFinished broadcasts and the error messages the Acs received. setUp starts a session
 * with a five-minute timeout before registering the broadcast collector, and tearDown stops the
 * Acs. The static helpers for starting a session, collecting broadcasts and polling the main
 * looper are also used by the other test classes here.
 */
package com.privador.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.crypto.DirectEncrypter;
import com.nimbusds.jose.util.Base64URL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.Acs;

@RunWith(RobolectricTestRunner.class)
public class ChallengeProtocolTest {

    /**
     * Robolectric-built activity, used as the context for the session, the broadcast collector and
     * the callback.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();
    private List<Intent> finished;
    /**
     * Each session passed to onSessionUpdated, in order; the error tests expect it to stay empty.
     */
    private final List<ChallengeSession> updates = new ArrayList<>();
    private Acs acs;
    private ChallengeSession session;
    private ChallengeRequestCallback callback;
    /**
     * Set by onFinished. post clears it before each request and waits for it.
     */
    private boolean done;

    /** A session started from the ARes data that the ACS stand-in made for it. */
    static ChallengeSession startSession(Context context, Acs acs, String uiType, int timeoutMinutes) throws Exception {
        // No device attributes are loaded here; the SdkInfo comes from a registry built on an
        // empty list.
        SdkInfo sdkInfo = new SdkInfo.Builder(new WarningRegistry(context, Collections.emptyList())).build();
        ChallengeSession session = new ChallengeSession(sdkInfo);
        // The Acs is given the session's ephemeral public key and UI type, and its result starts
        // the session with the given timeout. The transaction IDs and message key the tests read
        // later come from this step.
        session.start(acs.startTransaction(session.getSdkEphemeralPublicKey(), uiType), timeoutMinutes);
        return session;
    }

    /** Collects the "challengesFinished" broadcasts from now on. */
    static List<Intent> finishedBroadcasts(Context context) {
        List<Intent> finished = new ArrayList<>();
        // LocalBroadcastManager hands broadcasts to receivers through the main looper, so callers
        // must let the looper run (as waitFor does) before the list fills.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finished.add(intent);
            }
        }, new IntentFilter("challengesFinished"));
        return finished;
    }

    static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times, idling the main looper and then sleeping 25 ms, so it waits about
        // 200 × 25 = 5000 ms at most. A final idle and check decide the result, so a condition met
        // on the last round still counts.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
        return condition.getAsBoolean();
    }

    @Before
    public void setUp() throws Exception {
        acs = new Acs(PrivaDor2ServiceImpl.SDK_REFERENCE_NUMBER, 3);
        start(5);
        // start runs before the collector exists. A test that calls start again keeps this same
        // collector.
        finished = finishedBroadcasts(activity);
    }

    @After
    public void tearDown() {
        acs.stop();
    }

    private void start(int timeoutMinutes) throws Exception {
        // UI type 01 is the type that the round-trip test expects back as a text screen.
        session = startSession(activity, acs, "01", timeoutMinutes);
        // The callback gets a TimeoutHandler for the same session. With a negative timeout the
        // session has already expired when the first request goes out.
        callback = new ChallengeRequestCallback(activity, session, new TimeoutHandler(activity, session),
                new ChallengeRequestCallback.Listener() {
                    @Override
                    public void onFinished() {
                        done = true;
                    }

                    @Override
                    public void onSessionUpdated(ChallengeSession updated) {
                        updates.add(updated);
                    }
                });
    }

    private void post(ChallengeRequest request) throws InterruptedException {
        // Cleared first, so a finish left over from an earlier post can't satisfy this wait.
        done = false;
        NetworkClient.post(request, callback);
        // Fails the test if onFinished isn't called within waitFor's limit of about five seconds.
        assertTrue(waitFor(() -> done));
    }

    private String encrypted(String json) throws Exception {
        // Builds a compact JWE around the JSON, using direct key use and A128CBC-HS256, as a reply
        // for the callback's onSuccess.
        JWEObject jwe = new JWEObject(new JWEHeader(JWEAlgorithm.DIR, EncryptionMethod.A128CBC_HS256), new Payload(json));
        // The session's message key is read as base64url text and decoded to the raw key bytes,
        // the same key passed to onSuccess.
        jwe.encrypt(new DirectEncrypter(new Base64URL(session.getMessageKey().toString()).decode()));
        return jwe.serialize();
    }

    private JsonObject lastErrorMessageAtAcs() throws InterruptedException {
        // Waits until the Acs has received at least one error message, then returns the newest.
        assertTrue(waitFor(() -> !acs.getErrorMessages().isEmpty()));
        return acs.getErrorMessages().get(acs.getErrorMessages().size() - 1);
    }

    @Test
    public void roundTripReachesTheAcsAndBack() throws Exception {
        // First request of the session: afterwards the counter is 1, the listener has seen this
        // same session once, and the reply is a text screen with an issuer image.
        post(ChallengeRequest.create(session));
        assertEquals(Collections.singletonList(session), updates);
        assertEquals(1, session.getCounter());
        ChallengeResponse screen = session.getChallengeResponse();
        assertEquals(UIType.TEXT, screen.getUiType());
        assertNotNull(session.getIssuerImage().getBitmap());

        ChallengeRequest answer = ChallengeRequest.create(session);
        // Answers with the code the Acs expects for this transaction.
        answer.setChallengeDataEntry(new SecureString(acs.codeFor(session.getTransactionIds().getAcsTransactionID())));
        post(answer);
        assertEquals(2, session.getCounter());
        assertTrue(session.getChallengeResponse().isChallengeCompleted());
        assertEquals("Y", session.getChallengeResponse().getTransStatus());
        // A completed round trip ends through the session's state alone; no challengesFinished
        // broadcast is sent here.
        assertTrue(finished.isEmpty());
    }

    @Test
    public void aCResOutOfSequenceIsADecryptionFailure() throws Exception {
        ChallengeRequest request = ChallengeRequest.create(session);
        // The counter is moved after the request is built, so the request and the session
        // disagree. The test expects a protocol error with 302 for both the app and the Acs, and
        // no session update.
        session.setCounter(5);
        post(request);
        assertEquals("302", finished.get(0).getStringExtra("error_code"));
        assertEquals(TransactionStatus.PROTOCOL_ERROR.toString(), finished.get(0).getStringExtra("result"));
        assertEquals("302", lastErrorMessageAtAcs().get("errorCode").getAsString());
        assertTrue(updates.isEmpty());
    }

    @Test
    public void anErrorReplyEndsTheChallengeWithoutAnswer() throws Exception {
        // Here the counter is moved before the request is built. The failing reply's detail names
        // sdkCounterStoA as out of sequence.
        session.setCounter(7);
        post(ChallengeRequest.create(session));
        assertEquals("302", finished.get(0).getStringExtra("error_code"));
        assertEquals("sdkCounterStoA out of sequence", finished.get(0).getStringExtra("detail"));
        // Waits a fixed 200 ms before asserting that no error message arrived, because waitFor can
        // only wait for something to happen.
        Thread.sleep(200);
        assertTrue(acs.getErrorMessages().isEmpty());
    }

    @Test
    public void anInvalidCResIsReportedToTheAppAndTheAcs() throws Exception {
        String acsTransId = session.getTransactionIds().getAcsTransactionID();
        // Feeds a reply straight into the callback with the session's own key, bypassing the
        // network. The CRes lacks the counter and both transaction IDs, and the detail lists
        // exactly those three.
        callback.onSuccess(session.getMessageKey(), encrypted("{\"messageType\":\"CRes\",\"messageVersion\":\"2.1.0\","
                + "\"acsTransID\":\"" + acsTransId + "\",\"challengeCompletionInd\":\"Y\",\"transStatus\":\"Y\"}"));
        waitFor(() -> !finished.isEmpty());
        assertEquals("201", finished.get(0).getStringExtra("error_code"));
        assertEquals("acsCounterAtoS, threeDSServerTransID, sdkTransID", finished.get(0).getStringExtra("detail"));
        JsonObject errorMessage = lastErrorMessageAtAcs();
        assertEquals("CRes", errorMessage.get("errorMessageType").getAsString());
        assertEquals(acsTransId, errorMessage.get("acsTransID").getAsString());
    }

    @Test
    public void aCResThatDoesNotDecryptIsADecryptionFailure() throws Exception {
        // The payload is encrypted with the session key, while onSuccess is given a separately
        // built 32-byte key.
        callback.onSuccess(new SecureString(Base64URL.encode(new byte[32]).toString()), encrypted("{}"));
        waitFor(() -> !finished.isEmpty());
        assertEquals("302", finished.get(0).getStringExtra("error_code"));
        assertEquals("302", lastErrorMessageAtAcs().get("errorCode").getAsString());
    }

    @Test
    public void anExpiredSessionTimesOut() throws Exception {
        // Restarts with a timeout of -1 minutes, so the session has expired before the first
        // request is posted.
        start(-1);
        post(ChallengeRequest.create(session));
        assertEquals(TransactionStatus.TIMEOUT.toString(), finished.get(0).getStringExtra("result"));
        assertEquals("402", lastErrorMessageAtAcs().get("errorCode").getAsString());
        assertTrue(updates.isEmpty());
    }

    @Test
    public void errorResponsesAreCheckedForRequiredFieldsFormatAndTransaction() throws Exception {
        // Leading fields shared by every Erro message below. Each case adds one element to reach
        // one outcome: missing element, bad format, unknown transaction, then valid.
        String ids = "\"messageType\":\"Erro\",\"messageVersion\":\"2.1.0\",\"errorCode\":\"203\","
                + "\"errorDescription\":\"Invalid\",";
        // Without errorDetail, a required element is missing.
        assertEquals(Error.REQUIRED_ELEMENT_MISSING, validate("{" + ids + "\"errorComponent\":\"A\"}").getError());
        // errorComponent X is a format error and is named as the only invalid element, while A
        // passes in the other cases.
        ValidationResult format = validate("{" + ids + "\"errorDetail\":\"x\",\"errorComponent\":\"X\"}");
        assertEquals(Error.INVALID_FORMAT_OF_ELEMENTS, format.getError());
        assertEquals(Collections.singleton("errorComponent"), format.getInvalidElements());
        // An acsTransID that the session does not recognise makes validation fail on the
        // transaction ID.
        assertEquals(Error.TRANSACTION_ID_NOT_RECOGNIZED, validate("{" + ids + "\"errorDetail\":\"x\",\"errorComponent\":\"A\","
                + "\"acsTransID\":\"00000000-0000-0000-0000-000000000000\"}").getError());
        assertTrue(validate("{" + ids + "\"errorDetail\":\"x\",\"errorComponent\":\"A\"}").isValid());
    }

    private ValidationResult validate(String json) throws Exception {
        // Parses with null as the first argument, then validates against this activity and
        // session.
        return ChallengeResponse.parse(null, json, session).validate(activity, session);
    }

    @Test
    public void messageExtensionsOfTheWrongJsonTypesAreEmptyAndInvalid() {
        // name is a number, criticalityIndicator a string and data an array, each of the wrong
        // JSON type.
        JsonObject json = JsonParser.parseString(
                "{\"name\":7,\"id\":\"ext-1\",\"criticalityIndicator\":\"true\",\"data\":[1]}").getAsJsonObject();
        // Gson still builds the object: the wrongly typed fields come out empty or null, while id
        // keeps its value.
        MessageExtension extension = SdkUtils.getGsonInstance().fromJson(json, MessageExtension.class);
        assertTrue(extension.isEmpty());
        assertEquals("ext-1", extension.getId());
        assertEquals(null, extension.getCriticalityIndicator());
        // The format check reports exactly the three wrongly typed elements, in this order.
        assertEquals(Arrays.asList("name", "criticalityIndicator", "data"),
                new ArrayList<>(ValidationUtils.validationReasonsByFormatAnnotation(MessageExtension.class, json)));
        // With a string name, a boolean indicator and object data, the extension is not empty.
        assertFalse(SdkUtils.getGsonInstance().fromJson(
                "{\"name\":\"n\",\"id\":\"i\",\"criticalityIndicator\":false,\"data\":{\"a\":1}}", MessageExtension.class).isEmpty());
    }
}
