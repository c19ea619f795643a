package app.galravel.network

import kotlinx.serialization.Serializable

/**
 * Answer to the challenge identified by [challengeId].
 */
@Serializable
data class MathAnswer(
    val challengeId: String,
    val answer: Int,
)
