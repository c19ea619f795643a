/*
 * Argument-free destination object; its serialized form has no fields to encode.
 */
package app.galravel

import kotlinx.serialization.Serializable

@Serializable
data object WindRoute
