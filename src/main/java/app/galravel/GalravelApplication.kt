package app.galravel

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import androidx.work.Configuration
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

/**
 * Application entry point. Receives the injected [AppGraph] and starts network status
 * tracking and background sync.
 */
@HiltAndroidApp
class GalravelApplication : Hilt_GalravelApplication(), Configuration.Provider {

    @Inject lateinit var graph: AppGraph

    override fun onCreate() {
        // super.onCreate() performs the Hilt injection, so graph is set only after it.
        super.onCreate()
        graph.network.refresh()
        // Every change of the default network is read again, so the flows follow the device.
        getSystemService(ConnectivityManager::class.java)?.registerDefaultNetworkCallback(
            object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) = graph.network.refresh()
                override fun onLost(network: Network) = graph.network.refresh()
                override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) = graph.network.refresh()
            },
        )
        graph.startSync()
    }

    /** WorkManager starts from here, on first use, with its default factory. */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()
}
