package app.galravel.network

import kotlinx.serialization.Serializable

/**
 * A missing days key decodes as an empty list instead of failing.
 */
@Serializable
internal data class HistoryDto(
    val days: List<HistoryDayDto> = emptyList(),
)
