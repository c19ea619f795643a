/*
 * Serializable wrapper carrying one required string, with no default value.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

@Serializable
data class PinBody(
    val pin: String
)
