/*
 * Builds the design system's color palettes and small lookup values from the GalravelTokens
 * constants. duskColors starts from the Dusk tokens. With night set, it swaps in the Night
 * text-primary, text-secondary and accent-play colors. It also borrows the Day action and state
 * colors, so those six stay the same in both palettes. dayColors uses Day tokens throughout. The
 * two differ in their trailing flag, true for Dusk and false for Day. GalravelTheme picks between
 * them by mode. moodColor maps a tile's mood string to a Mood token and sends any unmatched
 * string, including an empty one, to mist.
 */
package app.galravel.designsystem

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/** Screen insets per window class: phone, tablet and landscape. */
val screenPaddingPhone: Dp = GalravelTokens.Space.s16
/**
 * The tablet inset uses s24, between the phone's s16 and the landscape's s32.
 */
val screenPaddingTablet: Dp = GalravelTokens.Space.s24
/**
 * No code in this file picks among the three insets, so the caller must choose one to match its
 * window class.
 */
val screenPaddingLandscape: Dp = GalravelTokens.Space.s32

/** The dark Dusk palette; [night] swaps in the Night text and accent colors. */
fun duskColors(night: Boolean = false): GalravelColors =
    GalravelColors(
        GalravelTokens.Dusk.bgCanvas,
        GalravelTokens.Dusk.bgSunken,
        GalravelTokens.Dusk.bgRaised,
        GalravelTokens.Dusk.surfaceCard,
        GalravelTokens.Dusk.surfaceCardPressed,
        GalravelTokens.Dusk.lineSubtle,
        if (night) GalravelTokens.Night.textPrimary else GalravelTokens.Dusk.textPrimary,
        if (night) GalravelTokens.Night.textSecondary else GalravelTokens.Dusk.textSecondary,
        GalravelTokens.Dusk.textMuted,
        if (night) GalravelTokens.Night.accentPlay else GalravelTokens.Dusk.accentPlay,
        GalravelTokens.Dusk.accentPlayOn,
        GalravelTokens.Day.actionPrimary,
        GalravelTokens.Day.actionPrimaryOn,
        GalravelTokens.Day.stateSuccess,
        GalravelTokens.Day.stateWarning,
        GalravelTokens.Day.stateDanger,
        GalravelTokens.Day.stateInfo,
        GalravelTokens.Dusk.focusRing,
        GalravelTokens.Dusk.chipBg,
        true,
    )

/** The light Day palette. */
fun dayColors(): GalravelColors =
    GalravelColors(
        GalravelTokens.Day.bgCanvas,
        GalravelTokens.Day.bgSunken,
        GalravelTokens.Day.bgRaised,
        GalravelTokens.Day.surfaceCard,
        GalravelTokens.Day.surfaceCardPressed,
        GalravelTokens.Day.lineSubtle,
        GalravelTokens.Day.textPrimary,
        GalravelTokens.Day.textSecondary,
        GalravelTokens.Day.textMuted,
        GalravelTokens.Day.accentPlay,
        GalravelTokens.Day.accentPlayOn,
        GalravelTokens.Day.actionPrimary,
        GalravelTokens.Day.actionPrimaryOn,
        GalravelTokens.Day.stateSuccess,
        GalravelTokens.Day.stateWarning,
        GalravelTokens.Day.stateDanger,
        GalravelTokens.Day.stateInfo,
        GalravelTokens.Day.focusRing,
        GalravelTokens.Day.chipBg,
        false,
    )

/** The tile color for a mood key; unknown moods fall back to mist. */
fun moodColor(mood: String): Color =
    when (mood) {
        "lavender" -> GalravelTokens.Mood.lavender
        "sea" -> GalravelTokens.Mood.sea
        "clay" -> GalravelTokens.Mood.clay
        "sage" -> GalravelTokens.Mood.sage
        "sand" -> GalravelTokens.Mood.sand
        else -> GalravelTokens.Mood.mist
    }
