/*
 * Holds profile settings as a serializable data class whose properties are all nullable and
 * default to null.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

/**
 * Each property defaults to null, so callers can construct an instance naming only the fields they
 * want set.
 */
@Serializable
data class ProfileWrite(
    val name: String? = null,
    val avatar: String? = null,
    val birthYear: Int? = null,
    val contentLang: String? = null,
    val timezone: String? = null,
    val dailyLimitMin: Int? = null,
    val bedtimeStart: String? = null,
    val bedtimeEnd: String? = null,
    val canDownload: Boolean? = null,
    val subtitles: Boolean? = null,
)
