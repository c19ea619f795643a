/*
 * Serializable singleton destination; it has no properties for the serializer to write.
 */
package app.galravel

import kotlinx.serialization.Serializable

@Serializable
data object PlayerRoute
