/*
 * Holds one title card for kotlinx.serialization; every property has a default, so absent fields
 * in the input fall back to those values instead of failing decoding.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

/**
 * progress, videoId and calm default to null, so "absent" stays distinct from any real value.
 */
@Serializable
data class TitleCardDto(
    val id: String = "",
    val type: String = "MOVIE",
    val name: String = "",
    val durationSec: Int = 0,
    val mood: String = "mist",
    val art: ArtDto = ArtDto(),
    val progress: Float? = null,
    val downloaded: Boolean = false,
    val description: String = "",
    val ageMin: Int = 2,
    val videoId: String? = null,
    val audioLangs: List<String> = listOf("kk", "ru", "uk"),
    val calm: CalmDto? = null,
    val seasons: List<SeasonDto> = emptyList()
)
