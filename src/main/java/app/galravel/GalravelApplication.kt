package app.galravel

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
        graph.startSync()
    }

    /** WorkManager starts from here, on first use, with its default factory. */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()
}
