/*
 * Single-instance destination whose serialized form carries no fields, so it holds no arguments.
 */
package app.galravel

import kotlinx.serialization.Serializable

@Serializable
data object ParentRoute
