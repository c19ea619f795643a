/*
 * Serializable device record where every field has a default, so decoding tolerates missing keys;
 * current falls back to false.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

@Serializable
data class DeviceDto(
    val id: String = "", val platform: String = "android", val name: String = "",
    val appVersion: String = "", val lastSeenAt: String = "", val current: Boolean = false,
)
