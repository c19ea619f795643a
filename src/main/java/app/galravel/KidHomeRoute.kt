package app.galravel

import kotlinx.serialization.Serializable

/** Детский главный экран. */
@Serializable
data object KidHomeRoute
