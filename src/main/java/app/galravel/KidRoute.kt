/*
 * Declares KidRoute as a serializable singleton object that carries no data.
 */
package app.galravel

import kotlinx.serialization.Serializable

@Serializable
data object KidRoute
