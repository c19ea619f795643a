/*
 * Defines the fixed design values as constants grouped in nested objects: colour palettes, radii,
 * spacing, touch sizes and animation timings. Day and Dusk use the same property names for the
 * slots they share, so code can pick either object by theme mode and read the same field. The Mood
 * hues stay a single set for both modes. Colours are packed ARGB longs, sizes are dp values, and
 * Motion holds plain millisecond Ints plus one scale factor.
 */
package app.galravel.designsystem

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Galravel design tokens. */
object GalravelTokens {

    // ── Day palette ──────────────────────────────────────────────────────────────────────────
    object Day {
        val bgCanvas = Color(0xFFF3EEE7)
        val bgSunken = Color(0xFFEAE3DA)
        val bgRaised = Color(0xFFFAF7F3)
        val surfaceCard = Color(0xFFFFFFFF)
        val surfaceCardPressed = Color(0xFFE7E0D8)

        val lineSubtle = Color(0xFFE4DED6)

        val textPrimary = Color(0xFF1D2433)
        val textSecondary = Color(0xFF5C6577)
        val textMuted = Color(0xFF626A7B)

        val actionPrimary = Color(0xFF1F3A5F) // navy CTA
        val actionPrimaryOn = Color(0xFFFFFFFF)

        val accentPlay = Color(0xFFF5D76E)
        val accentPlayOn = Color(0xFF1B2433) // text on the play accent

        val stateSuccess = Color(0xFF356E4F)
        val stateWarning = Color(0xFF855A10)
        val stateDanger = Color(0xFFB4493D)
        val stateInfo = Color(0xFF2F6690)

        val focusRing = Color(0xFF2F6690)
        /**
         * The alpha byte 0xCC is 204, and 204 / 255 = 0.8, which gives the 0.8 opacity.
         */
        val chipBg = Color(0xCC1D2433) // rgba(29,36,51,0.8)
    }

    // ── Dusk palette (sleep) ─────────────────────────────────────────────────────────────────
    object Dusk {
        /**
         * Dusk has no actionPrimary, actionPrimaryOn or state colours, so any Dusk-mode colour set
         * must take those slots from somewhere other than this object.
         */
        val bgCanvas = Color(0xFF14233A)
        val bgSunken = Color(0xFF0F1B2E)
        val bgRaised = Color(0xFF1C2F4C)
        val surfaceCard = Color(0xFF22385A)
        val surfaceCardPressed = Color(0xFF1E3252)

        val lineSubtle = Color(0xFF2F4669)

        val textPrimary = Color(0xFFF4EEE4)
        val textSecondary = Color(0xFFB9C3D4)
        val textMuted = Color(0xFF9AA7BD)

        val accentPlay = Color(0xFFF5D76E) // same as Day
        val accentPlayOn = Color(0xFF1B2433) // same as Day

        val focusRing = Color(0xFF9CC7E8)

        /**
         * This uses the same 0.8 alpha as Day's chip, but over the RGB of Dusk's own bgSunken.
         */
        val chipBg = Color(0xCC0F1B2E)
    }

    /**
     * Mood chip identity hues — same in both modes.
     */
    object Mood {
        val sage = Color(0xFF8FB39A)
        val sea = Color(0xFF7FA7C9)
        val clay = Color(0xFFD49A86)
        val lavender = Color(0xFFA99BCB)
        val sand = Color(0xFFD8C59A)
        val mist = Color(0xFFA9B8BE)
    }

    // ── Radii ────────────────────────────────────────────────────────────────────────────────
    object Radius {
        val xs = 8.dp
        val sm = 12.dp
        val md = 20.dp
        val lg = 24.dp
        val xl = 32.dp
        /**
         * 999.dp is more than half the height of normal controls, so a rounded-corner shape given
         * this value ends up fully rounded at each end.
         */
        val pill = 999.dp
    }

    // ── 4px spacing scale ────────────────────────────────────────────────────────────────────
    object Space {
        val s0 = 0.dp
        val s4 = 4.dp
        val s8 = 8.dp
        val s12 = 12.dp
        val s16 = 16.dp
        val s20 = 20.dp
        val s24 = 24.dp
        val s32 = 32.dp
        val s40 = 40.dp
        val s48 = 48.dp
        val s64 = 64.dp
        val s80 = 80.dp
    }

    // ── Touch targets ────────────────────────────────────────────────────────────────────────
    /** Minimum touch target sizes for kid and parent modes. */
    object Touch {
        val kidMin = 64.dp
        val parentMin = 48.dp
        val kidPrimary = 88.dp
    }

    // ── Motion (milliseconds) ────────────────────────────────────────────────────────────────
    object Motion {
        const val PRESS_MS = 120
        const val BASE_MS = 400
        const val SLOW_MS = 800
        const val FAST_MS = 240
        const val BREATH_MS = 6000
        /**
         * This is a multiplier, not a duration: at 1.03, a 100 dp element grows to 103 dp at the
         * peak of the breath.
         */
        const val BREATH_SCALE = 1.03f
    }

    /** Night overrides for text and the play accent. */
    object Night {
        /**
         * Night holds only three slots, and each is darker than its Dusk counterpart; for example,
         * accentPlay is E6C766 here against F5D76E.
         */
        val textPrimary = Color(0xFFD9D3CA)
        val textSecondary = Color(0xFFA3ACBC)
        val accentPlay = Color(0xFFE6C766)
    }
}
