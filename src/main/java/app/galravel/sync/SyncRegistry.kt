package app.galravel.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit

/**
 * Holds the background sync block and schedules the periodic work that runs it. The block is
 * registered by the app at start, so the worker (built by WorkManager) can find it.
 */
object SyncRegistry {
    @Volatile private var registered: (suspend () -> ListenableWorker.Result)? = null

    fun setRun(block: suspend () -> ListenableWorker.Result) {
        registered = block
    }

    /** KEEP leaves an already scheduled sync as it is, so calling this on every start is safe. */
    fun schedule(context: Context) {
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "galravel-sync",
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<SyncWorker>(6, TimeUnit.HOURS).build(),
        )
    }

    /** Runs the registered block; with none registered yet the run is retried later. */
    class SyncWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
        override suspend fun doWork(): Result = registered?.invoke() ?: Result.retry()
    }
}
