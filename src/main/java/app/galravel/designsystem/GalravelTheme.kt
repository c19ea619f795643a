package app.galravel.designsystem

import androidx.compose.runtime.Composable

/**
 * Handy accessors into the current theme from composables:
 *  - `GalravelTheme.colors`
 *  - `GalravelTheme.type`
 *  - `GalravelTheme.reducedMotion`
 */
object GalravelTheme {
    /**
     * Each getter reads a CompositionLocal, so it works only during composition and returns the
     * nearest provided value.
     */
    val colors: GalravelColors @Composable get() = LocalGalravelColors.current
    val type: GalravelType @Composable get() = LocalGalravelType.current
    val reducedMotion: Boolean @Composable get() = LocalReducedMotion.current
}
