/*
 * Records offline downloads through the dao, storing each package key encrypted by the cipher and
 * decrypting it when it is read by video id. remember writes the key, the download row and, when
 * the download is done, the profile's offline title; the other methods pass reads, queued progress
 * and deletions to the dao.
 */
package app.galravel.data

import app.galravel.network.OfflinePackageDto

class DownloadBook(
    private val dao: GalravelDao,
    private val cipher: SecretCipher,
) {
    suspend fun remember(pkg: OfflinePackageDto, profileId: String, state: String, progress: Float) {
        // A blank key is not written, so any key already stored for that video stays in place.
        if (pkg.keyBase64.isNotBlank()) dao.upsertKey(KeyEntity(pkg.videoId, cipher.encrypt(pkg.keyBase64)))
        dao.upsertDownload(
            DownloadEntity(
                pkg.id,
                pkg.videoId,
                profileId,
                pkg.title.id,
                pkg.title.name,
                pkg.title.mood,
                pkg.quality,
                pkg.expiresAt,
                state,
                pkg.sizeBytes,
                progress,
            ),
        )
        // Only the exact state "done" lists the title offline for the profile.
        if (state == "done") dao.upsertOffline(
            OfflineTitleEntity(
                pkg.title.id,
                pkg.title.name,
                pkg.title.mood,
                pkg.title.durationSec,
                profileId,
            ),
        )
    }

    suspend fun all(): List<DownloadEntity> = dao.downloads()
    suspend fun offline(profileId: String): List<OfflineTitleEntity> = dao.offlineTitles(profileId)
    suspend fun queueProgress(item: PendingProgressEntity) {
        dao.insertProgress(item)
    }
    suspend fun pending(): List<PendingProgressEntity> = dao.pending()
    suspend fun clearPending() {
        dao.clearPending()
    }
    suspend fun key(videoId: String): String? = dao.key(videoId)?.let { cipher.decrypt(it.cipher) }
    suspend fun deleteAll() {
        dao.deleteAllDownloads()
        dao.deleteOffline()
    }
}
