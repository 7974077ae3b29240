package com.privador.android.sdk;

import android.content.Context;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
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
import standin.VerificationApi;

/**
 * The README's example: runs the SDK's jobs under Robolectric against the stand-ins and prints
 * what each one gives. Run it with: mvn -q test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void run() throws Exception {
    VerificationApi api = new VerificationApi(23);
    try {
      InAppPaymentsSdk.INSTANCE.setSquareApplicationId("sq0idp-example-app");
      BuyerVerificationRequestHandler.Real handler = VerificationHandlers.create(api.getBaseUrl(), context);
      VerificationParameters params = new VerificationParameters(
          "cnon:card-nonce-ok",
          new BuyerAction.Charge(1500, "EUR"),
          new SquareIdentifier.LocationToken("LOCATION_1"),
          new Contact("Ada", "Lovelace", "ada@example.com", "London", "N1", "GB"));
      Result<?, ?> created = VerificationHandlers.await(callback -> handler.createVerification(params, callback));
      System.out.println("Create verification: " + created);
      String token = ((VerifyBuyerSuccessResponse) ((Result.Success<?>) created).getValue()).getToken();
      Result<?, ?> updated = VerificationHandlers.await(callback -> handler.updateVerification(token,
          Collections.singletonList(new ConnectChallengeUpdate("THREE_DS_TRANS_STATUS", "Y")), callback));
      System.out.println("Update verification: " + updated);
    } finally {
      api.stop();
    }

    System.out.println("Device information: " + DeviceInformationTest.loadDeviceInfo(context));
  }
}
