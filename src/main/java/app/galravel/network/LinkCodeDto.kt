/*
 * Serializable link-code payload; each field has a default, so a missing key still decodes.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

@Serializable
data class LinkCodeDto(
    val code: String = "",
    val pollToken: String = "",
    val verifyUrl: String = "",
    val interval: Int = 3,
    val expiresIn: Int = 600,
)
