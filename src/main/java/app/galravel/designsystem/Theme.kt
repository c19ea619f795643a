package app.galravel.designsystem

import android.provider.Settings
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** The active color set, provided by [GalravelTheme]. */
val LocalGalravelColors = staticCompositionLocalOf { duskColors() }

/** The reduced-motion flag: the OS animator scale is 0, or the override property is set. */
val LocalReducedMotion = staticCompositionLocalOf { false }

/** True where the phone typography scale applies. */
val LocalPhoneType = staticCompositionLocalOf { false }

/* ── Nunito — the single typeface; the weight is set through its variable axis ── */

private fun nunito(weight: Int) =
    Font(
        R.font.nunito,
        FontWeight(weight),
        variationSettings = FontVariation.Settings(FontVariation.weight(weight)),
    )

/**
 * A TextStyle weight not listed here resolves to the nearest listed entry, so every weight used in
 * style() below (500 to 800) has its own entry pinned to the same axis value.
 */
val NunitoFamily =
    FontFamily(
        nunito(400),
        nunito(500),
        nunito(600),
        nunito(700),
        nunito(800),
    )

/**
 * Outside GalravelTheme this defaults to the larger scale, matching the false default of
 * LocalPhoneType.
 */
val LocalGalravelType = staticCompositionLocalOf { galravelType(phone = false) }

/**
 * Line height is in sp like the size, so font scaling keeps the ratio; phone body is 16 over 24, a
 * ratio of 1.5.
 */
private fun style(fontSize: Int, lineHeight: Int, weight: Int) =
    TextStyle(
        fontFamily = NunitoFamily,
        fontWeight = FontWeight(weight),
        fontSize = fontSize.sp,
        lineHeight = lineHeight.sp,
    )

/** The type scale: the smaller rungs when [phone], the larger ones otherwise. */
fun galravelType(phone: Boolean): GalravelType =
    if (phone) {
        // Each phone rung sits 1 to 8 sp below its larger counterpart; display drops from 40 to 32
        // and body from 17 to 16.
        GalravelType(
            display = style(32, 38, 800),
            h1 = style(26, 32, 800),
            h2 = style(20, 26, 700),
            title = style(17, 22, 700),
            body = style(16, 24, 500),
            label = style(14, 18, 700),
            caption = style(12, 16, 600),
        )
    } else {
        GalravelType(
            display = style(40, 46, 800),
            h1 = style(32, 38, 800),
            h2 = style(24, 30, 700),
            title = style(19, 24, 700),
            body = style(17, 26, 500),
            label = style(15, 20, 700),
            caption = style(13, 18, 600),
        )
    }

/**
 * The root design-system theme. Feeds the type scale and the tokens to Material 3,
 * so stock components read correctly, while app-specific components pull from
 * [LocalGalravelColors] directly.
 */
@Composable
fun GalravelTheme(
    mode: GalravelThemeMode = GalravelThemeMode.Dusk,
    night: Boolean = false,
    content: @Composable () -> Unit,
) {
    // The setting is read on each recomposition and not observed, so a change shows up only when
    // GalravelTheme recomposes.
    val context = LocalContext.current
    // OS reduced-motion: the animator scale is 0 when the user disabled animations.
    // If the setting can't be read, motion stays allowed.
    val reducedMotion =
        runCatching {
                // A missing setting and a failed read both give 1f, so only an explicit 0 reduces
                // motion; a scale of 0.5 keeps motion on.
                Settings.Global.getFloat(
                    context.contentResolver,
                    Settings.Global.ANIMATOR_DURATION_SCALE,
                    1f,
                )
            }
            .getOrDefault(1f) == 0f || System.getProperty("galravel.reducedMotion") == "1"
    // The same window value drives both the type scale and LocalPhoneType, so the two never
    // disagree.
    val w = rememberGalravelWindow()
    // Any mode other than Dusk gets Day, and night only affects Dusk.
    val colors = if (mode == GalravelThemeMode.Dusk) duskColors(night) else dayColors()
    val type = galravelType(phone = w.phoneTypography)
    // The scheme follows the palette's own isDark flag, not the mode.
    val scheme =
        if (colors.isDark) {
            darkColorScheme(
                primary = colors.accentPlay,
                onPrimary = colors.accentPlayOn,
                background = colors.bgCanvas,
                onBackground = colors.textPrimary,
                surface = colors.surfaceCard,
                onSurface = colors.textPrimary,
            )
        } else {
            lightColorScheme(
                primary = colors.actionPrimary,
                onPrimary = colors.actionPrimaryOn,
                background = colors.bgCanvas,
                onBackground = colors.textPrimary,
                surface = colors.surfaceCard,
                onSurface = colors.textPrimary,
            )
        }
    // Only these seven slots are overridden; the other Material slots keep Material's default
    // styles, not Nunito.
    val typography =
        Typography(
            displayLarge = type.display,
            headlineLarge = type.h1,
            headlineMedium = type.h2,
            titleMedium = type.title,
            bodyLarge = type.body,
            bodySmall = type.caption,
            labelLarge = type.label,
        )
    MaterialTheme(
        colorScheme = scheme,
        typography = typography,
        shapes = Shapes(),
    ) {
        // Provided inside MaterialTheme, so content sees both the Material values and the app
        // tokens.
        CompositionLocalProvider(
            LocalGalravelColors provides colors,
            LocalGalravelType provides type,
            LocalReducedMotion provides reducedMotion,
            LocalPhoneType provides w.phoneTypography,
        ) {
            content()
        }
    }
}
