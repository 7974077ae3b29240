/*
 * Runs the SDK's main flows once and prints what each returns. First it creates and then updates a
 * buyer verification against a local VerificationApi server. It then prints the device-information
 * JSON. Last, it answers a text challenge with the Acs code through ChallengeFlowActivity. It
 * reuses the helpers of DeviceInformationTest and ChallengeProtocolTest, and each server is
 * stopped in its own finally block.
 */
package com.privador.android.sdk;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sqip.BuyerAction;
import sqip.Contact;
import sqip.InAppPaymentsSdk;
import sqip.SquareIdentifier;
import sqip.VerificationParameters;
import sqip.internal.Result;
import sqip.internal.verification.BuyerVerificationRequestHandler;
import sqip.internal.verification.VerificationHandlers;
import sqip.internal.verification.VerifyBuyerSuccessResponse;
import sqip.internal.verification.models.ConnectChallengeUpdate;
import standin.Acs;
import standin.VerificationApi;

/**
 * The README's example: runs the SDK's main flows under Robolectric against the stand-ins and prints
 * what each one gives. Run it with: mvn -q test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void run() throws Exception {
    VerificationApi api = new VerificationApi(23);
    try {
      // Set before any request is made; the create and update request bodies both carry an
      // application ID.
      InAppPaymentsSdk.INSTANCE.setSquareApplicationId("sq0idp-example-app");
      // The handler is pointed at this server's base URL.
      BuyerVerificationRequestHandler.Real handler = VerificationHandlers.create(api.getBaseUrl(), context);
      // convertToDetails maps this buyer action to intent CHARGE with amount 1500 and currency
      // EUR.
      VerificationParameters params = new VerificationParameters(
          "cnon:card-nonce-ok",
          new BuyerAction.Charge(1500, "EUR"),
          new SquareIdentifier.LocationToken("LOCATION_1"),
          new Contact("Ada", "Lovelace", "ada@example.com", "London", "N1", "GB"));
      // await turns the callback-based call into a returned Result.
      Result<?, ?> created = VerificationHandlers.await(callback -> handler.createVerification(params, callback));
      System.out.println("Create verification: " + created);
      // Casts to Success, so a failed create throws here. The token from the reply names the
      // verification to update.
      String token = ((VerifyBuyerSuccessResponse) ((Result.Success<?>) created).getValue()).getToken();
      // Reports one challenge result: a 3-D Secure transaction status of Y.
      Result<?, ?> updated = VerificationHandlers.await(callback -> handler.updateVerification(token,
          Collections.singletonList(new ConnectChallengeUpdate("THREE_DS_TRANS_STATUS", "Y")), callback));
      System.out.println("Update verification: " + updated);
    } finally {
      api.stop();
    }

    System.out.println("Device information: " + DeviceInformationTest.loadDeviceInfo(context));

    Acs acs = new Acs(PrivaDor2ServiceImpl.SDK_REFERENCE_NUMBER, 3);
    try {
      // Registered before the challenge starts, so the broadcast that ends it is collected.
      List<Intent> finished = ChallengeProtocolTest.finishedBroadcasts(context);
      ChallengeSession session = ChallengeProtocolTest.startSession(context, acs, "01", 5);
      ChallengeFlowActivity.start(context, session, null);
      ChallengeFlowActivity activity = Robolectric.buildActivity(ChallengeFlowActivity.class,
          org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
      List<Fragment> screens = activity.getSupportFragmentManager().getFragments();
      // Waits for the first screen fragment in the same way the screens test does.
      ChallengeProtocolTest.waitFor(() -> !screens.isEmpty());
      TextView header = screens.get(0).getView().findViewById(R.id.info_header);
      System.out.println("Challenge screen: " + header.getText());
      // The code the Acs expects, typed into the field and submitted from the portrait button.
      String code = acs.codeFor(session.getTransactionIds().getAcsTransactionID());
      System.out.println("Code sent to the cardholder: " + code);
      ((TextView) screens.get(0).getView().findViewById(R.id.editText)).setText(code);
      screens.get(0).getView().findViewById(R.id.portrait_submit_btn).performClick();
      ChallengeProtocolTest.waitFor(() -> !finished.isEmpty());
      // Only the first broadcast's result is printed.
      System.out.println("challengesFinished: result=" + finished.get(0).getStringExtra("result"));
    } finally {
      acs.stop();
    }
  }
}
