/*
 * Holds one video's playback progress for a profile as a serializable record.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

/**
 * Every field is required when decoding, because none declares a default value.
 */
@Serializable
data class ProgressBatchItem(
    val videoId: String, val profileId: String, val positionSec: Int, val durationSec: Int,
    val audioLang: String, val clientUpdatedAt: String,
    val secondsWatched: Int, val date: String)
