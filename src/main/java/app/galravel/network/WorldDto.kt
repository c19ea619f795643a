package app.galravel.network

import kotlinx.serialization.Serializable

/**
 * Read DTO de um mundo: slug, nome, clima e arte.
 */
@Serializable
data class WorldDto(
    val slug: String = "",
    val name: String = "",
    val mood: String = "mist",
    val art: ImageDto = ImageDto(),
)
