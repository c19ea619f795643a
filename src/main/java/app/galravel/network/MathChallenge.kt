package app.galravel.network

import kotlinx.serialization.Serializable

/**
 * Arithmetic challenge with operands [a] and [b] and operator [op].
 * Fields missing from the input take their defaults.
 */
@Serializable
data class MathChallenge(
    val challengeId: String = "",
    val a: Int = 0,
    val b: Int = 0,
    val op: String = "plus",
)
