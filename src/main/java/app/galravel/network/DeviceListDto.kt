/*
 * Serializable device list with a max; absent fields decode as empty and 5.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

@Serializable
data class DeviceListDto(
    val items: List<DeviceDto> = emptyList(),
    val max: Int = 5,
)
