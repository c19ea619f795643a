package app.galravel.designsystem

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Icon drawn from a drawable resource, tinted with the theme's primary text
 * color unless another tint is given.
 */
@Composable
fun GalravelIcon(
    id: Int,
    contentDescription: String,
    modifier: Modifier = Modifier,
    tint: Color = GalravelTheme.colors.textPrimary,
) {
    Icon(
        painter = painterResource(id),
        contentDescription = contentDescription,
        modifier = modifier,
        tint = tint,
    )
}

/**
 * Returns an animated vertical offset that changes over 120 ms, so callers should read it where
 * recomposition is cheap.
 */
@Composable
private fun pressOffset(interaction: MutableInteractionSource): Dp {
    // Moves 2dp while pressed; with reduced motion the change is near-instant.
    val pressed by interaction.collectIsPressedAsState()
    val reducedMotion = GalravelTheme.reducedMotion
    val dipPx = 2
    // With reduced motion the target is always 0.dp, so the offset never moves. The 1 ms tween
    // only matters if reduced motion turns on mid-press, and then it snaps back at once.
    val offsetY by animateDpAsState(
        targetValue = if (pressed && !reducedMotion) dipPx.dp else 0.dp,
        animationSpec = tween(durationMillis = if (reducedMotion) 1 else 120),
        label = "press",
    )
    return offsetY
}
