/*
 * Serializable home payload; any absent list decodes as empty.
 */
package app.galravel.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class HomeDto(
    @SerialName("continue") val continueItems: List<ContinueDto> = emptyList(),
    val shelves: List<ShelfDto> = emptyList(),
    val worlds: List<WorldDto> = emptyList(),
)
