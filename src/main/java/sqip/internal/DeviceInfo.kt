package sqip.internal

import android.os.Build

/**
 * The device's make, model and OS, sent with a verification request.
 */
class DeviceInfo {
  /**
   * osVersion is the API level, e.g. "33", not the release name.
   */
  fun captureDeviceInfo(): Map<String, String> = mapOf(
    "manufacturer" to Build.MANUFACTURER,
    "model" to Build.MODEL,
    "os" to "android",
    "osVersion" to Build.VERSION.SDK_INT.toString()
  )
}
