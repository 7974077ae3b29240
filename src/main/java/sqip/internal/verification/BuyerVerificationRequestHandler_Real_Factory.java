/*
 * Builds BuyerVerificationRequestHandler.Real objects as a Dagger Factory from six injected
 * Providers. The constructor and create only store the Providers; nothing is resolved until get()
 * is called. Each get() call then asks every Provider for its value and passes all six to
 * newInstance. newInstance calls the Real constructor directly.
 */
package sqip.internal.verification;

import android.content.res.Resources;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import sqip.internal.DeviceInfo;
import sqip.internal.NetworkMonitor;
import sqip.internal.verification.create.CreateVerificationService;
import sqip.internal.verification.update.UpdateVerificationService;

public final class BuyerVerificationRequestHandler_Real_Factory implements Factory<BuyerVerificationRequestHandler.Real> {
  /**
   * Supplies the Retrofit Converter that turns an error ResponseBody into a ConnectErrorResponse
   * for the handler.
   */
  private final Provider<Converter<ResponseBody, ConnectErrorResponse>> verificationErrorConverterProvider;

  private final Provider<CreateVerificationService> createVerificationServiceProvider;

  private final Provider<UpdateVerificationService> updateVerificationServiceProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<DeviceInfo> deviceInfoProvider;

  /**
   * Stores the Providers without calling them, so building the factory creates none of the
   * handler's dependencies.
   */
  public BuyerVerificationRequestHandler_Real_Factory(
      Provider<Converter<ResponseBody, ConnectErrorResponse>> verificationErrorConverterProvider, Provider<CreateVerificationService> createVerificationServiceProvider, Provider<UpdateVerificationService> updateVerificationServiceProvider, Provider<NetworkMonitor> networkMonitorProvider, Provider<Resources> resourcesProvider, Provider<DeviceInfo> deviceInfoProvider) {
    this.verificationErrorConverterProvider = verificationErrorConverterProvider;
    this.createVerificationServiceProvider = createVerificationServiceProvider;
    this.updateVerificationServiceProvider = updateVerificationServiceProvider;
    this.networkMonitorProvider = networkMonitorProvider;
    this.resourcesProvider = resourcesProvider;
    this.deviceInfoProvider = deviceInfoProvider;
  }

  @Override
  public BuyerVerificationRequestHandler.Real get() {
    // Resolves the Providers in the same order as Real's constructor parameters, so a new argument
    // must be added at the same position in both places. Each call builds a new Real.
    return newInstance(verificationErrorConverterProvider.get(), createVerificationServiceProvider.get(), updateVerificationServiceProvider.get(), networkMonitorProvider.get(), resourcesProvider.get(), deviceInfoProvider.get());
  }

  /**
   * Same as calling the constructor. It gives callers a static way to build the factory from the
   * same six Providers.
   */
  public static BuyerVerificationRequestHandler_Real_Factory create(
      Provider<Converter<ResponseBody, ConnectErrorResponse>> verificationErrorConverterProvider, Provider<CreateVerificationService> createVerificationServiceProvider, Provider<UpdateVerificationService> updateVerificationServiceProvider, Provider<NetworkMonitor> networkMonitorProvider, Provider<Resources> resourcesProvider, Provider<DeviceInfo> deviceInfoProvider) {
    return new BuyerVerificationRequestHandler_Real_Factory(verificationErrorConverterProvider, createVerificationServiceProvider, updateVerificationServiceProvider, networkMonitorProvider, resourcesProvider, deviceInfoProvider);
  }

  /**
   * Builds a Real from values that are already resolved, skipping the Providers. get() uses this
   * same path after it resolves them.
   */
  public static BuyerVerificationRequestHandler.Real newInstance(Converter<ResponseBody, ConnectErrorResponse> verificationErrorConverter, CreateVerificationService createVerificationService, UpdateVerificationService updateVerificationService, NetworkMonitor networkMonitor, Resources resources, DeviceInfo deviceInfo) {
    return new BuyerVerificationRequestHandler.Real(verificationErrorConverter, createVerificationService, updateVerificationService, networkMonitor, resources, deviceInfo);
  }
}
