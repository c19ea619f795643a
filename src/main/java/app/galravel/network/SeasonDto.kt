package app.galravel.network

import kotlinx.serialization.Serializable

/** One season: its number, optional name and episodes. */
@Serializable
data class SeasonDto(
    val number: Int = 1,
    val name: String? = null,
    val episodes: List<EpisodeDto> = emptyList(),
)
