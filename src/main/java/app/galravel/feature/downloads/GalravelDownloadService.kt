/*
 * Runs media3's foreground download service with notification id 42 on the "downloads" channel,
 * named from R.string.download_channel. Its DownloadManager comes from MediaCacheHolder, the same
 * instance that enqueueDownload listens on.
 */
package app.galravel.feature.downloads

import android.app.Notification
import androidx.core.app.NotificationCompat
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadService
import androidx.media3.exoplayer.scheduler.Scheduler
import app.galravel.i18n.R

/**
 * Host service for the process-wide DownloadManager, running in the foreground
 * while downloads are active.
 */
class GalravelDownloadService : DownloadService(
    42,
    DownloadService.DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL,
    "downloads",
    R.string.download_channel,
    0, // description, optional
) {
    override fun getDownloadManager(): DownloadManager = MediaCacheHolder.manager(this)

    /**
     * Returning null means no scheduler restarts the service when download requirements become met
     * later.
     */
    override fun getScheduler(): Scheduler? = null

    /**
     * Ignores the download list and unmet requirements, so it shows no progress. The channel id
     * must match the one given to the constructor.
     */
    override fun getForegroundNotification(
        downloads: MutableList<Download>,
        notMetRequirements: Int,
    ): Notification =
        NotificationCompat.Builder(this, "downloads")
            .setContentTitle(getString(R.string.download_channel))
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setOngoing(true)
            .setSilent(true)
            .build()
}
