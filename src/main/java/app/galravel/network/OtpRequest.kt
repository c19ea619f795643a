/*
 * Serializable request body carrying an email and a purpose, which defaults to "signin" when
 * omitted.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

@Serializable data class OtpRequest(
    val email: String,
    val purpose: String = "signin",
)
