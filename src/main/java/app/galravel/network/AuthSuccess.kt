/*
 * Sign-in result of tokens, account and new-account flag; fields missing from the JSON take the
 * defaults shown.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

@Serializable
data class AuthSuccess(
    val accessToken: String = "",
    val refreshToken: String = "",
    val expiresIn: Int = 900,
    val account: AccountDto = AccountDto(),
    val isNew: Boolean = false,
)
