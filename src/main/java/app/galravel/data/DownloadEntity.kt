/*
 * Room row for one download, keyed by package id, holding its video, profile, title details,
 * quality, expiry, state, size and progress.
 */
package app.galravel.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class DownloadEntity(
    @PrimaryKey val id: String,
    val videoId: String,
    val profileId: String,
    val titleId: String,
    val titleName: String,
    val mood: String,
    val quality: String,
    val expiresAt: String,
    val state: String,
    val bytes: Long,
    val progress: Float,
)
