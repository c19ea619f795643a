/*
 * Serializable history entry; any key missing from the input decodes as an empty string or zero.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

@Serializable
data class HistoryItemDto(
    val titleId: String = "",
    val name: String = "",
    val minutes: Int = 0,
    val calmScore: Int = 0,
)
