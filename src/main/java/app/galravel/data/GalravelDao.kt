package app.galravel.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Upsert

/** The queries [DownloadBook] runs. */
@Dao
interface GalravelDao {
    @Upsert suspend fun upsertKey(key: KeyEntity)
    @Upsert suspend fun upsertDownload(download: DownloadEntity)
    @Upsert suspend fun upsertOffline(title: OfflineTitleEntity)
    @Query("SELECT * FROM DownloadEntity") suspend fun downloads(): List<DownloadEntity>
    @Query("SELECT * FROM OfflineTitleEntity WHERE profileId = :profileId") suspend fun offlineTitles(profileId: String): List<OfflineTitleEntity>
    @Insert suspend fun insertProgress(item: PendingProgressEntity)
    /** Oldest first, in the order the records were queued. */
    @Query("SELECT * FROM PendingProgressEntity ORDER BY rowId") suspend fun pending(): List<PendingProgressEntity>
    @Query("DELETE FROM PendingProgressEntity") suspend fun clearPending()
    @Query("SELECT * FROM KeyEntity WHERE videoId = :videoId") suspend fun key(videoId: String): KeyEntity?
    @Query("DELETE FROM DownloadEntity") suspend fun deleteAllDownloads()
    @Query("DELETE FROM OfflineTitleEntity") suspend fun deleteOffline()
}
