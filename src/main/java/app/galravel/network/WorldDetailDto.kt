package app.galravel.network

import kotlinx.serialization.Serializable

/** Read DTO: o mundo + a estante inicial (title cards). */
@Serializable
data class WorldDetailDto(
    val world: WorldDto = WorldDto(),
    val items: List<TitleCardDto> = emptyList(),
)
