/*
 * Serializable record of a playback position within a video, with its title, optional episode
 * number, name and artwork.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

/**
 * With the defaults, positionSec/durationSec gives 0/1 rather than dividing by zero when both
 * fields are missing.
 */
@Serializable
data class ContinueDto(
    val titleId: String = "",
    val videoId: String = "",
    val episodeNumber: Int? = null,
    val name: String = "",
    val art: ImageDto = ImageDto(),
    val positionSec: Int = 0,
    val durationSec: Int = 1,
)
