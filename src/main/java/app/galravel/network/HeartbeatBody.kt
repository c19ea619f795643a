/*
 * Serializable playback heartbeat with session, profile, video, position, seconds watched and
 * audio language.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

@Serializable
data class HeartbeatBody(
    val sessionId: String,
    val profileId: String,
    val videoId: String,
    val positionSec: Int,
    val secondsWatched: Int,
    val audioLang: String,
)
