package app.galravel

import android.content.Context
import androidx.work.ListenableWorker
import app.galravel.data.AndroidKeystoreCipher
import app.galravel.data.GalravelRepository
import app.galravel.data.DataStoreSessionStore
import app.galravel.data.DownloadBook
import app.galravel.data.NetworkStatus
import app.galravel.data.SessionStore
import app.galravel.data.WebHandoff
import app.galravel.data.galravelDatabase
import app.galravel.data.toSnapshot
import app.galravel.feature.downloads.enqueueDownload
import app.galravel.feature.player.Media3PlaybackEngine
import app.galravel.feature.player.PlaybackEngine
import app.galravel.handoff.CustomTabHandoff
import app.galravel.network.createGalravelApi
import app.galravel.network.OfflinePackageDto
import app.galravel.sync.SyncRegistry
import app.galravel.update.UpdateInstaller
import kotlinx.coroutines.runBlocking

/**
 * Composition root. Wires the session store, API client, database, player and other
 * app-wide components together.
 */
class AppGraph(
    val repo: GalravelRepository,
    val session: SessionStore,
    val engine: PlaybackEngine,
    val network: NetworkStatus,
    val book: DownloadBook,
    val handoff: WebHandoff,
    val context: Context,
    val versionCode: Int,
    /** The installed app's version name. Defaults to [BuildConfig.VERSION_NAME]. */
    val versionName: String = BuildConfig.VERSION_NAME,
    /** Starts the download of an offline package, with what to run once it is complete. Defaults to a no-op. */
    val downloadStarter: (OfflinePackageDto, () -> Unit) -> Unit = { _, _ -> },
    /** Installer for in-app updates; optional. */
    val updateInstaller: UpdateInstaller? = null,
) {
    /** Registers and schedules the background sync of the downloaded items. */
    fun startSync() {
        // The block reads the downloaded ids on each run, not at registration, so items added
        // later are included.
        SyncRegistry.setRun {
            val ids = book.all().map { it.id }
            // With no downloads the repository is not called, and the run still reports success.
            if (ids.isNotEmpty()) repo.syncDownloads(ids)
            ListenableWorker.Result.success()
        }
        // The block is registered before scheduling, so a scheduled run has it to call.
        SyncRegistry.schedule(context)
    }

    companion object {
        fun production(context: Context): AppGraph {
            val session = DataStoreSessionStore(context)
            // Tokens are read from the session on every request; refreshed tokens are written
            // back, and runBlocking holds the calling thread until they are stored.
            val api = createGalravelApi(
                System.getProperty("galravel.api", BuildConfig.API_URL),
                tokenProvider = { session.snapshot().toSnapshot() },
                persistTokens = { access, refresh -> runBlocking { session.update { it.copy(accessToken = access, refreshToken = refresh) } } },
                // Terminal refresh failure: clear the stored auth.
                onSessionDead = {
                    runBlocking {
                        // Blocks the calling thread until the stored auth is cleared.
                        session.clearAuth()
                    }
                },
            )
            val database = galravelDatabase(context)
            return AppGraph(
                repo = GalravelRepository(api, session),
                session = session,
                engine = Media3PlaybackEngine(context),
                network = NetworkStatus(context),
                book = DownloadBook(database.dao(), AndroidKeystoreCipher()),
                handoff = CustomTabHandoff(),
                context = context,
                versionCode = BuildConfig.VERSION_CODE,
                versionName = BuildConfig.VERSION_NAME,
                downloadStarter = { pkg, onDone -> enqueueDownload(context, pkg, onDone) },
                updateInstaller = UpdateInstaller(context),
            )
        }
    }
}
