/*
 * Serializable gate-token response; fields missing from the payload fall back to defaults.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

@Serializable
data class GateTokenResponse(val ok: Boolean = true, val gateToken: String = "")
