package sqip.internal

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the device has a network connection.
 */
class NetworkMonitor(private val context: Context) {
  @Suppress("DEPRECATION")
  fun isConnected(): Boolean {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // activeNetworkInfo is null with no network; comparing with true turns that into false.
    return manager.activeNetworkInfo?.isConnected == true
  }
}
