/*
 * Argument-free destination; as a data object it has one instance, compared by identity.
 */
package app.galravel

import kotlinx.serialization.Serializable

@Serializable
data object LinkCodeRoute
