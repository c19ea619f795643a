package app.galravel.data

/** A queued playback-progress record. */
data class PendingProgressEntity(
    val rowId: Long = 0,
    val videoId: String,
    val profileId: String,
    val positionSec: Int,
    val durationSec: Int,
    val audioLang: String,
    val clientUpdatedAt: String,
    val secondsWatched: Int,
    val date: String,
)
