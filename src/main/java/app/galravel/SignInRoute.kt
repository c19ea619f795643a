/*
 * Fixed destination with no arguments, serializable through kotlinx.serialization as an object.
 */
package app.galravel

import kotlinx.serialization.Serializable

@Serializable
data object SignInRoute
