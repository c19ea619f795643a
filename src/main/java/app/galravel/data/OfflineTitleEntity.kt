package app.galravel.data

import androidx.room.Entity

/** Metadata for a title kept offline. */
@Entity(primaryKeys = ["titleId", "profileId"])
data class OfflineTitleEntity(
    val titleId: String,
    val name: String,
    val mood: String,
    val durationSec: Int,
    val profileId: String,
)
