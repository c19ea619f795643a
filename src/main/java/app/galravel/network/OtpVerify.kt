/*
 * Serializable body pairing an email and code with a DeviceBody; all three fields are required.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

@Serializable data class OtpVerify(
    val email: String, val code: String, val device: DeviceBody,
)
