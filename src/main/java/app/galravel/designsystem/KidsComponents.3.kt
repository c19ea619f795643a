package app.galravel.designsystem

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage

/**
 * A focusable title tile: artwork plate over its mood colour, mood chip,
 * duration badge, focus ring, and a progress rim for continue tiles. Tap -> [onClick].
 */
@Composable
fun TitleTile(
    model: TitleTileModel,
    durationLabel: String,
    modifier: Modifier = Modifier,
    width: Dp = rememberGalravelWindow().tileWidth,
    onClick: () -> Unit,
) {
    val colors = GalravelTheme.colors
    // This same source is passed to clickable below, so pressOffset reacts only to presses on this
    // tile.
    val interaction = remember { MutableInteractionSource() }
    val pressOffset = pressOffset(interaction)
    var focused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(GalravelTokens.Radius.lg)

    // Modifier order matters here. The offset comes first, so a press moves the whole tile
    // including its focus ring. onFocusChanged sits before focusable so it sees that node's focus
    // state. The tile has no ripple; the only press feedback is the offset driven by the shared
    // interaction source.
    Column(
        modifier = modifier
            .width(width)
            .offset(y = pressOffset)
            .onFocusChanged { focused = it.isFocused }
                .focusable()
            .then(
                if (focused) {
                    // The padding after the border insets the content by 3dp so the ring does not
                    // paint over the artwork. The tile keeps its width, so focused content is 6dp
                    // narrower.
                    Modifier
                        .border(3.dp, colors.focusRing, shape)
                        .padding(3.dp)
                } else {
                    Modifier
                },
            )
            .clickable(
                interactionSource = interaction,
                indication = null,
                onClick = onClick,
            )
            .testTag("tile_${model.id}"),
    ) {
        // The plate is 16:9 of the tile width; for example, a 160dp tile gets a 90dp plate.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(width * 9f / 16f)
                .clip(shape)
                .background(moodColor(model.mood)),
            contentAlignment = Alignment.TopStart,
        ) {
            // Real artwork when present; the mood colour is the fallback plate.
            if (!model.artworkUrl.isNullOrBlank()) {
                // Crop fills the whole 16:9 plate whatever the image's aspect ratio.
                AsyncImage(
                    model = model.artworkUrl,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
            // Box children stack in call order, so this scrim dims the artwork. The duration, mood
            // and download badges drawn after it stay undimmed.
            if (model.locked) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(colors.bgCanvas.copy(alpha = 0.5f)),
                )
                GalravelIcon(
                    GalravelIcons.lock,
                    null,
                    modifier = Modifier.align(Alignment.Center),
                    tint = colors.textPrimary,
                )
            }

            // Duration chip — top-left.
            DurationChip(
                durationLabel,
                Modifier.align(Alignment.TopStart).padding(8.dp),
            )

            // Mood chip — bottom-right.
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(8.dp)
                    .size(32.dp)
                    .clip(CircleShape)
                    .background(moodColor(model.mood).copy(alpha = 0.85f)),
                contentAlignment = Alignment.Center,
            ) {
                GalravelIcon(
                    moodIcon(model.mood),
                    null,
                    modifier = Modifier.size(18.dp),
                    tint = colors.textPrimary,
                )
            }

            // Downloaded check — top-right.
            if (model.downloaded) {
                GalravelIcon(
                    GalravelIcons.check,
                    null,
                    modifier = Modifier.align(Alignment.TopEnd)
                        .padding(8.dp)
                        .size(24.dp),
                    tint = colors.textPrimary,
                )
            }

            // Continue progress rim.
            model.progress?.takeIf { it > 0.03f && it < 0.95f }?.let { p ->
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .height(6.dp)
                        .background(colors.bgSunken)
                        .testTag("progress_${model.id}"),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Only progress strictly between 0.03 and 0.95 gets a rim; null, barely
                    // started or nearly finished titles show none. p is the filled fraction, so
                    // 0.4 fills 40% of the rim.
                    Box(
                        Modifier.fillMaxWidth(p)
                            .height(6.dp)
                            .background(colors.textPrimary.copy(alpha = 0.8f)),
                    )
                }
            }
        }
        Spacer(Modifier.height(8.dp))
        // Two lines with an ellipsis cap the caption height, so long titles cannot make a tile
        // taller than three lines of text below the plate.
        Text(
            text = model.title,
            style = GalravelTheme.type.title,
            color = colors.textPrimary,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
