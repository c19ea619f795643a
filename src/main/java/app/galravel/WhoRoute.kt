/*
 * Singleton serializable destination; all uses share one instance with no state.
 */
package app.galravel

import kotlinx.serialization.Serializable

@Serializable
data object WhoRoute
