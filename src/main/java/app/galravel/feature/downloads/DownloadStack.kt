package app.galravel.feature.downloads

import android.content.Context
import android.net.Uri
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.DownloadService
import app.galravel.network.OfflinePackageDto

/**
 * Enqueues the package's variant playlist with [GalravelDownloadService].
 * Packages without a playlist URL are skipped.
 */
fun enqueueDownload(context: Context, pkg: OfflinePackageDto) {
    // A blank playlist URL returns without enqueueing anything or signalling an error.
    if (pkg.variantPlaylistUrl.isBlank()) return
    // The package id becomes the download id, so enqueueing the same package again updates that
    // download rather than adding another.
    val request = DownloadRequest.Builder(pkg.id, Uri.parse(pkg.variantPlaylistUrl)).build()
    DownloadService.sendAddDownload(context, GalravelDownloadService::class.java, request, false)
}
