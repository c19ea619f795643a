package app.galravel.designsystem

import androidx.compose.ui.graphics.Color

/** Per-mode color tokens. */
data class GalravelColors(
    // surfaces
    val bgCanvas: Color,
    val bgSunken: Color,
    val bgRaised: Color,
    val surfaceCard: Color,
    val surfaceCardPressed: Color,
    val lineSubtle: Color,
    // text
    val textPrimary: Color,
    val textSecondary: Color,
    val textMuted: Color,
    // accents
    val accentPlay: Color,
    val accentPlayOn: Color,
    val actionPrimary: Color,
    val actionPrimaryOn: Color,
    // semantic
    val stateSuccess: Color,
    val stateWarning: Color,
    val stateDanger: Color,
    val stateInfo: Color,
    val focusRing: Color,
    // shared chip background
    val chipBg: Color,
    val isDark: Boolean,
)
