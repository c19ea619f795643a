package app.galravel.network

import kotlinx.serialization.Serializable

/** One named row with its title cards. */
@Serializable
data class ShelfDto(
    val id: String = "",
    val name: String = "",
    val items: List<TitleCardDto> = emptyList(),
)
