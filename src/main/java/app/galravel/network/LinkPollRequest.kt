/*
 * Serializable request body that carries one required poll token.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

/**
 * With no default, decoding fails when pollToken is absent.
 */
@Serializable
data class LinkPollRequest(
    val pollToken: String,
)
