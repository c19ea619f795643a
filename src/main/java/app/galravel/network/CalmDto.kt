/*
 * Serializable holder of a score, facts and an optional note; absent fields decode to defaults.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

@Serializable
data class CalmDto(val score: Int = 0, val facts: List<String> = emptyList(), val note: String? = null)
