/*
 * Parameterless destination; data object gives it equality and a readable toString.
 */
package app.galravel

import kotlinx.serialization.Serializable

@Serializable
data object PromiseRoute
