package app.galravel.designsystem

/**
 * Galravel's two surfaces: **Dusk**, the dim look, and **Day**, the bright one.
 */
enum class GalravelThemeMode { Dusk, Day }
