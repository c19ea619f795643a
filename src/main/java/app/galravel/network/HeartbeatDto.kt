/*
 * Holds a decoded heartbeat reply; any absent field decodes as null or false.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

@Serializable
data class HeartbeatDto(
    val remainingSec: Int? = null,
    val bedtimeActive: Boolean = false,
    val stop: Boolean = false,
)
