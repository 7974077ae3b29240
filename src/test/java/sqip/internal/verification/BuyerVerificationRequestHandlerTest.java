/*
 * Drives the real buyer-verification handler against a VerificationApi server made and stopped per
 * test, with the Square application ID set first. It checks how replies become success values or
 * BuyerVerificationFailureResult codes, debug codes and messages. create and update block through
 * VerificationHandlers.await until the callback fires. respond instead passes a hand-made Retrofit
 * response straight to onResponse, so those cases never reach the server. Parcel round trips and
 * the directory server list are checked with no network at all.
 */
package sqip.internal.verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Parcel;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;

import sqip.BuyerAction;
import sqip.BuyerVerificationResult.Error.Code;
import sqip.Contact;
import sqip.InAppPaymentsSdk;
import sqip.SquareIdentifier;
import sqip.VerificationParameters;
import sqip.internal.Result;
import sqip.internal.verification.models.ConnectChallengeUpdate;
import sqip.internal.verification.service.nudata.DirectoryServers;
import standin.VerificationApi;

@RunWith(RobolectricTestRunner.class)
public class BuyerVerificationRequestHandlerTest {

  /**
   * Shared parameters: a charge of 1500 in EUR at one location with every contact field filled;
   * the parcel test writes and reads them back, so each field has to survive parcelling.
   */
  private static final VerificationParameters PARAMS = new VerificationParameters(
      "cnon:card-nonce-ok",
      new BuyerAction.Charge(1500, "EUR"),
      new SquareIdentifier.LocationToken("LOCATION_1"),
      new Contact("Ada", "Lovelace", "ada@example.com", "London", "N1", "GB"));

  private final Context context = RuntimeEnvironment.getApplication();
  private VerificationApi api;
  private BuyerVerificationRequestHandler.Real handler;

  @Before
  public void setUp() {
    // Set on the SDK's single shared instance before each handler is built.
    InAppPaymentsSdk.INSTANCE.setSquareApplicationId("sq0idp-test-app");
    // A new VerificationApi per test, stopped in tearDown, so settings such as setMinimumOsVersion
    // affect one test only.
    api = new VerificationApi(23);
    // The handler is built on this server's base URL, so each test's requests reach only its own
    // server.
    handler = VerificationHandlers.create(api.getBaseUrl(), context);
  }

  @After
  public void tearDown() {
    api.stop();
  }

  private Result<?, ?> create(VerificationParameters params) throws InterruptedException {
    // Blocks until the handler reports, so the result can be asserted directly.
    return VerificationHandlers.await(callback -> handler.createVerification(params, callback));
  }

  private Result<?, ?> update(String token) throws InterruptedException {
    // Sends one challenge update, THREE_DS_TRANS_STATUS set to Y, for the given token.
    return VerificationHandlers.await(callback -> handler.updateVerification(
        token, Collections.singletonList(new ConnectChallengeUpdate("THREE_DS_TRANS_STATUS", "Y")), callback));
  }

  /**
   * Casts without checking, so a test expecting a failure that gets a success ends in
   * ClassCastException rather than an assertion message; success does the same the other way
   * round.
   */
  private static BuyerVerificationFailureResult failure(Result<?, ?> result) {
    return (BuyerVerificationFailureResult) ((Result.Error<?>) result).getError();
  }

  private static VerifyBuyerSuccessResponse success(Result<?, ?> result) {
    return (VerifyBuyerSuccessResponse) ((Result.Success<?>) result).getValue();
  }

  @Test
  public void createIssuesAToken() throws Exception {
    VerifyBuyerSuccessResponse response = success(create(PARAMS));
    // Issued tokens carry the verf: prefix, and update later sends the same token back.
    assertTrue(response.getToken().startsWith("verf:"));
  }

  @Test
  public void updateAcceptsAnIssuedToken() throws Exception {
    String token = success(create(PARAMS)).getToken();
    VerifyBuyerSuccessResponse response = success(update(token));
    // The update answers with the token it was given and marks the verification as challenged.
    assertEquals(token, response.getToken());
    assertTrue(response.getChallenged());
  }

  @Test
  public void parcelsRoundTrip() {
    // One parcel holds four values in sequence; after rewinding to position 0 they must be read in
    // the same order, since each read continues where the last one stopped.
    Parcel parcel = Parcel.obtain();
    BuyerVerificationFailureResult failure =
        new BuyerVerificationFailureResult(Code.USAGE_ERROR, "message", "debug_code", "debug message");
    failure.writeToParcel(parcel, 0);
    BuyerVerificationSuccessResult verified = new BuyerVerificationSuccessResult(true, "verf:1");
    verified.writeToParcel(parcel, 0);
    BuyerVerificationParametersParcelableKt.writeVerifyBuyerParams(parcel, PARAMS);
    // A second parameter set uses the Store action and a contact with only a first name, so null
    // contact fields must survive the round trip too.
    VerificationParameters store = new VerificationParameters(
        "ccof:stored", BuyerAction.Store.INSTANCE, new SquareIdentifier.LocationToken("L2"), new Contact("Bo", null, null, null, null, null));
    BuyerVerificationParametersParcelableKt.writeVerifyBuyerParams(parcel, store);
    parcel.setDataPosition(0);

    assertEquals(failure, BuyerVerificationFailureResult.CREATOR.createFromParcel(parcel));
    assertEquals(verified, BuyerVerificationSuccessResult.CREATOR.createFromParcel(parcel));
    assertEquals(PARAMS, BuyerVerificationParametersParcelableKt.readVerifyBuyerParams(parcel));
    assertEquals(store, BuyerVerificationParametersParcelableKt.readVerifyBuyerParams(parcel));
  }

  @Test
  public void listsTheDirectoryServers() {
    // A list comparison checks order as well, so the directory server IDs must come back in
    // exactly this order.
    assertEquals(
        Arrays.asList("MC00000001", "TEST_IDENTIFIER_WITH_EC_KEY", "TEST_IDENTIFIER",
            "TEST_IDENTIFIER_SYSTEM_CONNECTION_FAILURE", "ACS_UNRECOGNIZED_MESSAGE_FAILURE"),
        DirectoryServers.INSTANCE.getAllDirectoryServers().stream()
            .map(server -> server.getId()).collect(Collectors.toList()));
  }

  @Test
  public void errorsInASuccessfulReplyAreUsageErrors() {
    // A reply with success status but a non-empty errors list still counts as a failure; the
    // error's code is appended to buyer_verification_, so CARD_DECLINED gives
    // buyer_verification_CARD_DECLINED.
    BuyerVerificationFailureResult result = failure(respond(Response.success(
        new VerifyBuyerSuccessResponse("verf:x", false,
            Collections.singletonList(new ConnectErrorResponse.Error("CARD_DECLINED", null))))));
    assertEquals(Code.USAGE_ERROR, result.getCode());
    assertEquals("buyer_verification_CARD_DECLINED", result.getDebugCode());
  }

  @Test
  public void unsupportedClientVersionBecomesUnsupportedSdkVersion() throws Exception {
    // With the server's minimum version set to 99, create must fail with UNSUPPORTED_SDK_VERSION,
    // its own debug code and the localized unsupported-client message from resources, not with a
    // usage error.
    api.setMinimumOsVersion(99);
    BuyerVerificationFailureResult result = failure(create(PARAMS));
    assertEquals(Code.UNSUPPORTED_SDK_VERSION, result.getCode());
    assertEquals("buyer_verification_unsupported_sdk_version", result.getDebugCode());
    assertEquals(context.getString(sqip.internal.R.string.sqip_error_message_unsupported_client_version), result.getMessage());
  }

  @Test
  public void otherErrorCodesAreUsageErrors() throws Exception {
    // A token the server never issued is answered with NOT_FOUND; the debug code keeps the code as
    // sent, buyer_verification_NOT_FOUND, while the debug message is formatted from the lowercase
    // form, buyer_verification_not_found.
    BuyerVerificationFailureResult result = failure(update("verf:never-issued"));
    assertEquals(Code.USAGE_ERROR, result.getCode());
    assertEquals("buyer_verification_NOT_FOUND", result.getDebugCode());
    assertEquals(context.getString(sqip.internal.R.string.sqip_developer_error_message, "buyer_verification_not_found"),
        result.getDebugMessage());
  }

  @Test
  public void emptyOrUnparseableErrorBodiesAreUsageErrors() {
    // Three malformed 400 bodies: an empty errors array gets its own debug code, while an errors
    // field that is not an array and an HTML page that is not JSON both give the unexpected JSON
    // error code.
    assertEquals("buyer_verification_unexpected_empty_response_error_list",
        failure(respond(error("{\"errors\":[]}"))).getDebugCode());
    assertEquals("buyer_verification_unexpected_json_error_response",
        failure(respond(error("{\"errors\":5}"))).getDebugCode());
    assertEquals("buyer_verification_unexpected_json_error_response",
        failure(respond(error("<html>502 Bad Gateway</html>"))).getDebugCode());
  }

  @Test
  public void transportFailuresAndMissingNetworkAreNoNetwork() throws Exception {
    // With the server stopped the connection fails, and such a transport failure must be reported
    // as NO_NETWORK.
    api.stop();
    assertEquals(Code.NO_NETWORK, failure(create(PARAMS)).getCode());

    // With no active network on top of that, update must also report NO_NETWORK, whatever token it
    // is given.
    shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    assertEquals(Code.NO_NETWORK, failure(update("verf:any")).getCode());
  }

  private Result<?, ?> respond(Response<VerifyBuyerSuccessResponse> response) {
    // A one-slot array lets the lambda store the result, since a captured local must be
    // effectively final; if onResponse has not called back by the time it returns, result[0] is
    // still null.
    Result<?, ?>[] result = new Result<?, ?>[1];
    handler.onResponse(r -> {
      result[0] = r;
      return kotlin.Unit.INSTANCE;
    }, response);
    return result[0];
  }

  private static Response<VerifyBuyerSuccessResponse> error(String body) {
    // Wraps any text in a 400 response marked as JSON, so even non-JSON bodies go through the
    // handler's error-body parsing.
    return Response.error(400, ResponseBody.create(MediaType.get("application/json"), body));
  }
}
