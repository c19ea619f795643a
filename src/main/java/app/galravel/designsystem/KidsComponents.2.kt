package app.galravel.designsystem

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.dp

@Composable
fun PlayButton(
    title: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    label: String? = null,
    onClick: () -> Unit
) {
    val c   = GalravelTheme.colors
    val win = rememberGalravelWindow()
    // The same interaction source drives both the click and the press offset, so the button shifts
    // only on its own presses. Indication is null, so that offset is the only press feedback.
    val interaction = remember { MutableInteractionSource() }
    val press = pressOffset(interaction)
    val reducedMotion = GalravelTheme.reducedMotion
    // Soft breathing scale on the central button. Disabled entirely under reduced-motion.
    val breathe = if (enabled && !reducedMotion) {
        // This transition exists only while enabled and not reduced-motion. Toggling either drops
        // it, and it restarts from 1f when it returns.
        val t = rememberInfiniteTransition(label = "breath")
        // Grows 1f to 1.03f over 3000 ms, then reverses, so a full breath takes 6 s.
        t.animateFloat(
            initialValue = 1f, targetValue = 1.03f,
            animationSpec = infiniteRepeatable(
                animation = tween(3000, easing = LinearEasing), repeatMode = RepeatMode.Reverse
            ), label = "breathScale"
        ).value
    } else 1f

    Column(modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        // Scale only changes drawing, not layout: a 100dp button draws at up to 103dp without
        // moving its neighbours.
        Box(
            Modifier
                .offset(y = press)
                .scale(breathe)
                .size(win.playSize)
                .clip(CircleShape)
                .background(if (enabled) c.accentPlay else c.surfaceCard)
                .clickable(interactionSource = interaction, indication = null, enabled = enabled, onClick = onClick)
                .testTag("play")
                .semantics { contentDescription = "Play $title" },
            contentAlignment = Alignment.Center
        ) {
            // The Box already carries the spoken description, so the icon is not announced
            // separately.
            GalravelIcon(
                if (enabled) GalravelIcons.play else GalravelIcons.lock,
                contentDescription = null,
                tint = if (enabled) c.accentPlayOn else c.textMuted,
                modifier = Modifier.size(if (win.grid == GalravelGrid.Phone) 40.dp else 48.dp)
            )
        }
        // The spacer is added only with the label, so an unlabelled button leaves no trailing gap.
        if (label != null) {
            Spacer(Modifier.height(GalravelTokens.Space.s8))
            Text(label, style = GalravelTheme.type.label, color = c.textPrimary)
        }
    }
}
