/*
 * Wraps the per-day history entries; an absent days list decodes as empty.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

@Serializable
data class HistoryDto(
    val days: List<HistoryDayDto> = emptyList(),
)
