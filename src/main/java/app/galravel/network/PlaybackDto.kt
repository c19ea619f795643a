/*
 * Holds one playback session as a serializable record; every property has a default, so decoding
 * tolerates missing fields.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

/**
 * Only remainingSec and bedtimeAt are nullable, and both default to null.
 */
@Serializable
data class PlaybackDto(
    val sessionId: String = "",
    val videoId: String = "",
    val durationSec: Int = 0,
    val hlsUrl: String = "",
    val keyToken: String = "",
    val startPositionSec: Int = 0,
    val preferredAudio: String = "ru",
    val maxHeight: Int = 720,
    val remainingSec: Int? = null,
    val bedtimeAt: String? = null,
)
