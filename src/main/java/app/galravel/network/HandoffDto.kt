/*
 * Serializable payload holding one URL, which defaults when the field is missing.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

@Serializable
data class HandoffDto(val url: String = "")
