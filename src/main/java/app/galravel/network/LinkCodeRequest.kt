/*
 * Serializable request body carrying a device id, with fixed defaults for platform and name.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

@Serializable
data class LinkCodeRequest(
    val clientDeviceId: String,
    val platform: String = "android",
    val name: String = "Android",
)
