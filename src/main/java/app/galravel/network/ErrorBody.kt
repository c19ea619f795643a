/*
 * Serializable error code, message and optional JSON details, each defaulting when its key is
 * absent.
 */
package app.galravel.network

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class ErrorBody(
    val code: String = "",
    val message: String = "",
    val details: JsonElement? = null,
)
