/*
 * Serializable device list plus token; either field may be absent in decoded input.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

@Serializable
data class DeviceLimitDetails(
    val devices: List<DeviceDto> = emptyList(),
    val pendingToken: String = "",
)
