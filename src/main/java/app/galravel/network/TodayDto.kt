package app.galravel.network

import kotlinx.serialization.Serializable

// Today's watch-time summary; every field has a default, so missing keys decode.
@Serializable
data class TodayDto(
  val date: String = "",
  val secondsWatched: Int = 0,
  val limitSec: Int? = null,
  val remainingSec: Int? = null,
  val bedtimeActive: Boolean = false,
  val nextAllowedAt: String? = null,
)
