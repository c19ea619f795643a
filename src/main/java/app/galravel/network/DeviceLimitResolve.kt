/*
 * Serializable token and device id; decoding fails unless both fields are present.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

@Serializable
data class DeviceLimitResolve(
    val pendingToken: String,
    val revokeDeviceId: String,
)
