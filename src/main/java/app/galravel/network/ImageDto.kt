/*
 * Serializable image record whose fields all have defaults, so missing JSON keys decode without
 * error.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

@Serializable
data class ImageDto(
    val url: String = "",
    val lqip: String = "",
    val w: Int = 0,
    val h: Int = 0,
)
