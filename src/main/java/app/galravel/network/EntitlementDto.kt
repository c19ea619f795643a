/*
 * Serializable entitlement record; missing fields decode as active, with null plan and until.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

@Serializable
data class EntitlementDto(
    val active: Boolean = true,
    val plan: String? = null,
    val until: String? = null,
)
