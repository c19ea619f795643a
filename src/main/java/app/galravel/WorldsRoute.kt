/*
 * Parameterless serializable destination, a single data object instance without properties.
 */
package app.galravel

import kotlinx.serialization.Serializable

@Serializable
data object WorldsRoute
