/*
 * Serializable episode record whose defaults let sparse JSON decode: number 1, zero duration, null
 * progress, not downloaded.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

@Serializable
data class EpisodeDto(
    val id: String = "",
    val number: Int = 1,
    val name: String = "",
    val durationSec: Int = 0,
    val videoId: String = "",
    val progress: Float? = null,
    val downloaded: Boolean = false,
)
