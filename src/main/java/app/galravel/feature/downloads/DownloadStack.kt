package app.galravel.feature.downloads

import android.content.Context
import android.net.Uri
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.DownloadService
import app.galravel.network.OfflinePackageDto

/**
 * Enqueues the package's variant playlist with [GalravelDownloadService].
 * Packages without a playlist URL are skipped. [onDone] runs once the whole package is in the cache.
 */
fun enqueueDownload(context: Context, pkg: OfflinePackageDto, onDone: () -> Unit) {
    // A blank playlist URL returns without enqueueing anything or signalling an error.
    if (pkg.variantPlaylistUrl.isBlank()) return
    // The package id becomes the download id, so enqueueing the same package again updates that
    // download rather than adding another.
    val request = DownloadRequest.Builder(pkg.id, Uri.parse(pkg.variantPlaylistUrl)).build()
    MediaCacheHolder.manager(context).addListener(object : DownloadManager.Listener {
        override fun onDownloadChanged(manager: DownloadManager, download: Download, finalException: Exception?) {
            if (download.request.id != pkg.id || download.state != Download.STATE_COMPLETED) return
            manager.removeListener(this)
            onDone()
        }
    })
    DownloadService.sendAddDownload(context, GalravelDownloadService::class.java, request, false)
}
