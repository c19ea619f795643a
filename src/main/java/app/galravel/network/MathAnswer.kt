package app.galravel.network

import kotlinx.serialization.Serializable

/**
 * Answer to the challenge identified by [challengeId].
 */
@Serializable
internal data class MathAnswer(
    val challengeId: String,
    val answer: Int,
)
