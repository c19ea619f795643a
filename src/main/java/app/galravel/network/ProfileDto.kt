/*
 * Holds one profile record for kotlinx serialization, with defaults that fill any missing fields.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

/**
 * A field absent from decoded input takes its default; an explicit null dailyLimitMin stays null
 * rather than 45.
 */
@Serializable
data class ProfileDto(
    val id: String = "",
    val name: String = "",
    val avatar: String = "fox",
    val birthYear: Int = 2020,
    val ageBand: String = "A4_5",
    val contentLang: String = "ru",
    val timezone: String = "Asia/Almaty",
    val dailyLimitMin: Int? = 45,
    val bedtimeStart: String = "20:30",
    val bedtimeEnd: String = "07:00",
    val canDownload: Boolean = false,
    val subtitles: Boolean = false,
)
