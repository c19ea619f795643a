/*
 * Serializable body holding one minute count, which defaults to 15.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

@Serializable
data class ExtendBody(val minutes: Int = 15)
