/*
 * Wraps a list of progress items into one serializable batch object.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

@Serializable
data class ProgressBatch(val items: List<ProgressBatchItem>)
