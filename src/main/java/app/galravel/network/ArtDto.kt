package app.galravel.network

import kotlinx.serialization.Serializable

/**
 * Artwork images; the hero image is optional.
 */
@Serializable
data class ArtDto(
    val landscape: ImageDto = ImageDto(),
    val poster: ImageDto = ImageDto(),
    val hero: ImageDto? = null,
)
