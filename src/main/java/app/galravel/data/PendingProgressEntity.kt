package app.galravel.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A queued playback-progress record. */
@Entity
data class PendingProgressEntity(
    @PrimaryKey(autoGenerate = true) val rowId: Long = 0,
    val videoId: String,
    val profileId: String,
    val positionSec: Int,
    val durationSec: Int,
    val audioLang: String,
    val clientUpdatedAt: String,
    val secondsWatched: Int,
    val date: String,
)
