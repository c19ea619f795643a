package app.galravel.data

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Reactive network facts: are we offline, and on cellular. [context] may be null, in which case
 * refresh() is a no-op and the values can only be set explicitly.
 */
class NetworkStatus(private val context: Context? = null) {
    val offline = MutableStateFlow(false)
    val cellular = MutableStateFlow(false)

    fun refresh() {
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        val net = cm.activeNetwork
        val caps = net?.let { cm.getNetworkCapabilities(it) }
        // No active network, or no capabilities for it, counts as offline.
        offline.value = caps == null
        // Cellular only when Wi-Fi is absent too, so a network reporting both transports is not
        // treated as cellular.
        cellular.value = caps?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true &&
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI).not()
    }

    fun setOffline(value: Boolean) { offline.value = value }
    fun setCellular(value: Boolean) { cellular.value = value }
}
