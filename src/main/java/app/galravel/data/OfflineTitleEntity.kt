package app.galravel.data

/** Metadata for a title kept offline. */
data class OfflineTitleEntity(
    val titleId: String,
    val name: String,
    val mood: String,
    val durationSec: Int,
    val profileId: String,
)
