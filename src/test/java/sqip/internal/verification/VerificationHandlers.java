/*
 * Test helpers: create wires a Real handler from a Moshi-backed Retrofit on the given base URL,
 * and await turns the handler's callback into a blocking call by idling the Robolectric main
 * looper between short waits.
 */
package sqip.internal.verification;

import android.content.Context;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;

import java.lang.annotation.Annotation;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.robolectric.shadows.ShadowLooper;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

import sqip.internal.DeviceInfo;
import sqip.internal.NetworkMonitor;
import sqip.internal.Result;
import sqip.internal.verification.create.CreateVerificationService;
import sqip.internal.verification.update.UpdateVerificationService;

/** Builds the handler the way the program does, through its Dagger factory, on a base URL. */
public final class VerificationHandlers {

  public static BuyerVerificationRequestHandler.Real create(String baseUrl, Context context) {
    // KotlinJsonAdapterFactory lets Moshi convert Kotlin model classes by reflection, without
    // generated adapters.
    Moshi moshi = new Moshi.Builder().add(new KotlinJsonAdapterFactory()).build();
    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build();
    // Each dependency is handed over as a provider lambda; the error-body converter comes from the
    // same Retrofit, so error bodies are parsed with the same Moshi as successful ones.
    return BuyerVerificationRequestHandler_Real_Factory.create(
        () -> retrofit.<ConnectErrorResponse>responseBodyConverter(ConnectErrorResponse.class, new Annotation[0]),
        () -> retrofit.create(CreateVerificationService.class),
        () -> retrofit.create(UpdateVerificationService.class),
        () -> new NetworkMonitor(context),
        context::getResources,
        DeviceInfo::new).get();
  }

  /** Runs a handler call and waits for the one result it reports. */
  public static Result<?, ?> await(Consumer<Function1<Result<?, ?>, Unit>> call) throws InterruptedException {
    BlockingQueue<Result<?, ?>> results = new LinkedBlockingQueue<>();
    call.accept(result -> {
      results.add(result);
      return Unit.INSTANCE;
    });
    // At most 200 rounds of up to 50 ms each bound the wait to about 10 seconds plus looper work;
    // a result that arrives earlier is returned at once.
    for (int i = 0; i < 200; i++) {
      // In a Robolectric test, callbacks posted to the main looper run only when it is idled, so
      // it is idled before every poll.
      ShadowLooper.idleMainLooper();
      Result<?, ?> result = results.poll(50, TimeUnit.MILLISECONDS);
      if (result != null) {
        return result;
      }
    }
    throw new AssertionError("no result");
  }
}
