/*
 * Keeps a cached device location that is fetched on demand from the fused location API. refresh
 * clears the cache when location is off. Otherwise, if the last fix is older than two minutes and
 * Play services, fine-location permission and no other running refresh allow it, it connects a
 * GoogleApiClient, requests high-accuracy updates on a dedicated HandlerThread, and blocks the
 * caller until the first fix or a timeout. getLocation returns whatever the last refresh stored,
 * which may be null. The shared instance comes from getInstance.
 */
package com.privador.android.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.HandlerThread;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

final class LocationProvider {
    SdkLogger logger = new SdkLogger(LocationProvider.class);
    /**
     * Wall-clock time of the last fix in milliseconds. A value of 0 means no fix, which makes the
     * next refresh always count as outdated.
     */
    private long lastUpdateTime;
    private Location location;
    /**
     * True while a fetch is in progress; compareAndSet lets only one caller start a fetch at a
     * time.
     */
    private AtomicBoolean updating;
    private static LocationProvider instance;

    private LocationProvider() {
        this.updating = new AtomicBoolean();
    }

    /**
     * Creates the shared instance on the first call.
     */
    static LocationProvider getInstance() {
        if (instance == null) {
            instance = new LocationProvider();
        }

        return instance;
    }

    void refresh(final Context context) {
        // When location is off, both the cached fix and its timestamp are cleared.
        if (!this.isLocationEnabled(context)) {
            this.location = null;
            this.lastUpdateTime = 0L;
        } else {
            // With lastUpdateTime 0 the difference is the whole current epoch time, so the fix is
            // outdated. A fix from 90 seconds ago is kept, and one from 150 seconds ago is fetched
            // again.
            boolean outdated = System.currentTimeMillis() - this.lastUpdateTime > TimeUnit.MINUTES.toMillis(2L);
            // The flag is tested last, so it is taken only when every other condition holds. The
            // outer finally always releases it.
            if (outdated && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS && this.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) && this.updating.compareAndSet(false, true)) {
                try {
                    // The old fix is dropped first, so if no fix arrives within the wait,
                    // getLocation returns null rather than a stale value.
                    this.location = null;
                    final GoogleApiClient apiClient = (new GoogleApiClient.Builder(context)).addApi(LocationServices.API).build();
                    // Waits up to 10 seconds to connect. blockingConnect must not be called on the
                    // main thread, so refresh has to run on a worker thread.
                    ConnectionResult result = apiClient.blockingConnect(10L, TimeUnit.SECONDS);
                    if (result.isSuccess()) {
                        LocationRequest request = LocationRequest.create();
                        // The 100 ms intervals make the first fix arrive as early as possible;
                        // updates are removed right after the wait.
                        request.setInterval(100L);
                        request.setFastestInterval(100L);
                        request.setPriority(Priority.PRIORITY_HIGH_ACCURACY);
                        final Object locker = new Object();
                        HandlerThread handlerThread = new HandlerThread("Thread for updating location");
                        handlerThread.start();
                        // The listener runs on its own looper thread, stores the fix and wakes
                        // the waiting thread.
                        LocationListener listener = new LocationListener() {
                            public void onLocationChanged(Location location) {
                                LocationProvider.this.logger.log("Successfully get location");
                                LocationProvider.this.location = location;
                                LocationProvider.this.lastUpdateTime = System.currentTimeMillis();
                                synchronized(locker) {
                                    locker.notifyAll();
                                }
                            }
                        };
                        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, listener, handlerThread.getLooper());

                        try {
                            synchronized(locker) {
                                // Returns when the listener notifies, or after 10 seconds with the
                                // location still null.
                                locker.wait(TimeUnit.SECONDS.toMillis(10L));
                            }
                        } catch (InterruptedException e) {
                            this.logger.logError("Can not get location", e);
                        } finally {
                            // With a fix or without one, the updates and their thread end here.
                            if (apiClient.isConnected()) {
                                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, listener);
                            }
                            // Quitting stops the looper, so the listener thread does not outlive
                            // this refresh.
                            handlerThread.quit();
                        }
                    } else {
                        this.logger.log("GoogleApiClient can not connect");
                    }
                    // A failed or timed-out connect may still be pending; this ends it as well.
                    apiClient.disconnect();
                } finally {
                    this.updating.set(false);
                }
            }

        }
    }

    Location getLocation() {
        return this.location;
    }

    /**
     * Also true when the current IPC caller, rather than this app, holds the permission.
     */
    Boolean hasPermission(final Context context, final String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * On API 19 and above the mode is read directly; below that it is derived from the allowed
     * provider list, e.g. gps and network together give high accuracy.
     */
    static Integer getLocationMode(final Context context) throws Settings.SettingNotFoundException {
        int locationMode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // Providers are matched by substring within the allowed-provider setting string.
            if (locationProviders.contains(LocationManager.GPS_PROVIDER) && locationProviders.contains(LocationManager.NETWORK_PROVIDER)) {
                locationMode = Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
            } else if (locationProviders.contains(LocationManager.GPS_PROVIDER)) {
                locationMode = Settings.Secure.LOCATION_MODE_SENSORS_ONLY;
            } else if (locationProviders.contains(LocationManager.NETWORK_PROVIDER)) {
                locationMode = Settings.Secure.LOCATION_MODE_BATTERY_SAVING;
            } else {
                locationMode = Settings.Secure.LOCATION_MODE_OFF;
            }
        }

        return locationMode;
    }

    /**
     * A missing setting is treated as mode off, meaning location is disabled.
     */
    boolean isLocationEnabled(final Context context) {
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;

        try {
            locationMode = getLocationMode(context);
        } catch (Settings.SettingNotFoundException e) {
        }

        // Any mode other than off counts as enabled, including battery saving, which uses network
        // only.
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }
}
