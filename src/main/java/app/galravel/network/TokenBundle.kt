package app.galravel.network

import kotlinx.serialization.Serializable

// Access/refresh token pair; expiresIn falls back to 900 when absent.
@Serializable
data class TokenBundle(
  val accessToken: String = "",
  val refreshToken: String = "",
  val expiresIn: Int = 900,
)
