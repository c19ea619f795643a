/*
 * Lazily creates one database provider, media cache and DownloadManager per process, using
 * double-checked locking. Calling manager first builds the cache, which builds the database, so
 * all three share one StandaloneDatabaseProvider. The nested calls re-enter the same monitor,
 * which Kotlin's synchronized allows.
 */
package app.galravel.feature.downloads

import android.content.Context
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.NoOpCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.offline.DownloadManager
import java.io.File
import java.util.concurrent.Executors

/**
 * Hands out the [DownloadManager] [GalravelDownloadService] drives, so the feature
 * and the service address one instance.
 *
 * The media [SimpleCache] is created once here; two caches over one directory
 * cannot coexist.
 */
@UnstableApi
object MediaCacheHolder {
    @Volatile private var databaseProvider: StandaloneDatabaseProvider? = null
    @Volatile private var cache: SimpleCache? = null
    @Volatile private var manager: DownloadManager? = null

    private fun database(context: Context): StandaloneDatabaseProvider {
        return databaseProvider ?: synchronized(this) {
            databaseProvider ?: StandaloneDatabaseProvider(context).also { databaseProvider = it }
        }
    }

    fun cache(context: Context): SimpleCache {
        return cache ?: synchronized(this) {
            // NoOpCacheEvictor never drops entries, so this cache has no size limit.
            cache ?: SimpleCache(
                File(context.filesDir, "media_cache"),
                NoOpCacheEvictor(),
                database(context),
            ).also { cache = it }
        }
    }

    fun manager(context: Context): DownloadManager {
        return manager ?: synchronized(this) {
            // The fixed pool gives the manager two threads for its download work.
            manager ?: DownloadManager(
                context,
                database(context),
                cache(context),
                DefaultHttpDataSource.Factory(),
                Executors.newFixedThreadPool(2),
            ).also { manager = it }
        }
    }
}
