package app.galravel

/**
 * A navigation order: Go pushes a destination, Pop goes back one step.
 */
sealed interface NavOrder {
    /** Push a destination on top of the current one. */
    data class Go(val route: Any) : NavOrder
    /** Go back one step. */
    data object Pop : NavOrder
}
