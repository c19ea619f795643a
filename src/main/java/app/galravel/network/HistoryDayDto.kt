/*
 * Groups one day's history items under its date; absent fields decode as empty.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

@Serializable
data class HistoryDayDto(
    val date: String = "",
    val items: List<HistoryItemDto> = emptyList(),
)
