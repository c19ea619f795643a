/*
 * Serializable payload holding a profile id, whole-second position and duration, audio language
 * and client timestamp.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

@Serializable
data class ProgressBody(
    val profileId: String,
    val positionSec: Int,
    val durationSec: Int,
    val audioLang: String,
    val clientUpdatedAt: String,
)
