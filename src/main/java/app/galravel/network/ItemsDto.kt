/*
 * Generic serializable list of T with an optional cursor; missing keys decode to empty or null.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

@Serializable
data class ItemsDto<T>(
    val items: List<T> = emptyList(),
    val nextCursor: String? = null,
)
