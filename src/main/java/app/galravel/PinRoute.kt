/*
 * Destination with no parameters; every reference is the same object instance.
 */
package app.galravel

import kotlinx.serialization.Serializable

@Serializable
data object PinRoute
