/*
 * JSON body RefreshAuthenticator posts to rotate tokens after a 401, carrying the refresh token
 * and device id.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

@Serializable
data class RefreshBody(val refreshToken: String, val deviceId: String)
