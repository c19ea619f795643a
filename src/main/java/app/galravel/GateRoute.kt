package app.galravel

import kotlinx.serialization.Serializable

/** Шлюз родительской зоны: ответ на задачку или PIN. */
@Serializable
data object GateRoute
