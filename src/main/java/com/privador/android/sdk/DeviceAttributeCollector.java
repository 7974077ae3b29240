/*
 * Gathers the device attribute list. collect() refreshes the location through the LocationProvider
 * singleton and caches it, then calls add() once for each attribute. add() looks up a private
 * no-argument method by name through reflection and checks the minimum platform level first, then
 * the permission. Only when both pass does it invoke the method and convert the result through the
 * attribute's ReturnType. The list keeps the order of the add() calls.
 */
package com.privador.android.sdk;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Debug;
import android.telephony.TelephonyManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Collects the device attributes: each one reads a value from the device through one of this
 * class's methods, unless the platform is too old for it or a permission it needs is missing.
 * Each warning in {@link Warnings} is collected as an attribute of its name, "1" when it holds.
 */
final class DeviceAttributeCollector {
    /**
     * If any of these paths exists, isRooted() answers true without looking at the build tags.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};

    private final Context context;
    /**
     * collect() sets this before any attribute method runs. latitude() and longitude() return null
     * when no location is available.
     */
    private Location location;

    DeviceAttributeCollector(Context context) {
        this.context = context;
    }

    /**
     * Blocks while the location is refreshed, so it must not run on the main thread.
     */
    List<Attribute> collect(Context context) throws Exception {
        // The context passed here is used only for the refresh. The permission checks and
        // telephony use the context given to the constructor.
        LocationProvider locationProvider = LocationProvider.getInstance();
        locationProvider.refresh(context);
        location = locationProvider.getLocation();

        List<Attribute> attributes = new ArrayList<>();
        add(attributes, "C001", Attribute.ReturnType.STRING, "platform", Build.VERSION_CODES.BASE, null);
        add(attributes, "C002", Attribute.ReturnType.STRING, "deviceModel", Build.VERSION_CODES.BASE, null);
        add(attributes, "C004", Attribute.ReturnType.STRING, "osVersion", Build.VERSION_CODES.BASE, null);
        add(attributes, "C005", Attribute.ReturnType.STRING, "locale", Build.VERSION_CODES.BASE, null);
        add(attributes, "C006", Attribute.ReturnType.STRING, "timeZone", Build.VERSION_CODES.BASE, null);
        add(attributes, "C011", Attribute.ReturnType.STRING, "latitude", Build.VERSION_CODES.BASE, Manifest.permission.ACCESS_FINE_LOCATION);
        add(attributes, "C012", Attribute.ReturnType.STRING, "longitude", Build.VERSION_CODES.BASE, Manifest.permission.ACCESS_FINE_LOCATION);
        add(attributes, "A005", Attribute.ReturnType.STRING, "line1Number", Build.VERSION_CODES.BASE, Manifest.permission.READ_PHONE_STATE);
        add(attributes, "A012", Attribute.ReturnType.STRING, "simOperatorName", Build.VERSION_CODES.BASE, null);
        add(attributes, "A050", Attribute.ReturnType.STRING, "socModel", Build.VERSION_CODES.S, null);
        add(attributes, Warnings.SW01.name(), Attribute.ReturnType.BOOLEAN, "isRooted", Build.VERSION_CODES.BASE, null);
        add(attributes, Warnings.SW03.name(), Attribute.ReturnType.BOOLEAN, "isEmulator", Build.VERSION_CODES.BASE, null);
        add(attributes, Warnings.SW04.name(), Attribute.ReturnType.BOOLEAN, "isDebuggerAttached", Build.VERSION_CODES.BASE, null);
        return attributes;
    }

    private void add(List<Attribute> attributes, String name, Attribute.ReturnType type, String methodName,
                     int minSdk, String permission) throws Exception {
        // getDeclaredMethod finds private methods. A name with no matching method throws
        // NoSuchMethodException and aborts the whole collect().
        Method method = DeviceAttributeCollector.class.getDeclaredMethod(methodName);
        Attribute attribute = new Attribute(name, type, method);
        // The platform check comes first, so a method such as socModel, which needs S, is never
        // invoked on an older platform. There it is reported as NOT_SUPPORTED_BY_PLATFORM_VERSION
        // even if the permission is also missing.
        if (Build.VERSION.SDK_INT < minSdk) {
            attribute.value = new Attribute.Value(Attribute.Value.NoValueReason.NOT_SUPPORTED_BY_PLATFORM_VERSION);
        } else if (permission != null && !LocationProvider.getInstance().hasPermission(context, permission)) {
            attribute.value = new Attribute.Value(Attribute.Value.NoValueReason.PERMISSION_NOT_GRANTED);
        } else {
            // The invoke needs no setAccessible because the caller is the declaring class. An
            // exception thrown inside the method propagates as an InvocationTargetException.
            attribute.value = type.toValue(method.invoke(this));
        }
        attributes.add(attribute);
    }

    private String platform() {
        return "Android";
    }

    private String deviceModel() {
        return Build.MODEL;
    }

    private String osVersion() {
        return Build.VERSION.RELEASE;
    }

    private String locale() {
        return Locale.getDefault().toString();
    }

    private String timeZone() {
        return TimeZone.getDefault().getID();
    }

    private String latitude() {
        return location == null ? null : String.valueOf(location.getLatitude());
    }

    private String longitude() {
        return location == null ? null : String.valueOf(location.getLongitude());
    }

    /**
     * The READ_PHONE_STATE permission is checked in add() before this method is invoked.
     */
    @SuppressWarnings("MissingPermission")
    private String line1Number() {
        return telephony().getLine1Number();
    }

    private String simOperatorName() {
        return telephony().getSimOperatorName();
    }

    private String socModel() {
        return Build.SOC_MODEL;
    }

    private boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        // When none of the su binaries is found, a build tagged "test-keys", meaning it was signed
        // with test keys, also counts.
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    private boolean isEmulator() {
        // Any one of these build-property matches is enough to count the device as an emulator.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.PRODUCT.startsWith("sdk");
    }

    private boolean isDebuggerAttached() {
        return Debug.isDebuggerConnected();
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
