/*
 * Compose building blocks for the title-browsing and playback screens: tiles, shelves, buttons,
 * avatars, banners and full-screen end and rest states. Every composable reads colours and text
 * styles from GalravelTheme and sizes from GalravelTokens, and most also read
 * rememberGalravelWindow, so a phone grid gets smaller fixed sizes than wider grids. The larger
 * pieces are built from the smaller ones. Shelf and ContinueRow lay out TitleTile, which uses
 * DurationChip; EmptyState and TheEndScreen reuse KidButton, and TheEndScreen also reuses
 * EpisodeCard. PlayButton and TitleTile share pressOffset, which gives press feedback by shifting
 * the element down in place of a ripple. All data and click handling come in from the caller as
 * parameters and callbacks; the only state held here is interaction sources, TitleTile's focus
 * flag and the animations.
 */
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
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import coil3.compose.AsyncImage
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState

/**
 * Icon drawn from a drawable resource, tinted with the theme's primary text
 * color unless another tint is given.
 */
@Composable
fun GalravelIcon(
    id: Int,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = GalravelTheme.colors.textPrimary,
) {
    // Plain wrapper so that icons across this file share one default tint; callers still pass a
    // null contentDescription where the icon sits next to text that already describes it.
    Icon(
        painter = painterResource(id),
        contentDescription = contentDescription,
        modifier = modifier,
        tint = tint,
    )
}

/**
 * Returns the animated vertical shift for the element wired to this interaction source. Under
 * reduced motion the target is always 0dp, so nothing moves at all. The 1ms tween only matters if
 * reduced motion is switched on while the element is still shifted down, so that it snaps back.
 */
@Composable
private fun pressOffset(interaction: MutableInteractionSource): Dp {
    // Moves 2dp while pressed; with reduced motion the change is near-instant.
    val pressed by interaction.collectIsPressedAsState()
    val reducedMotion = GalravelTheme.reducedMotion
    val offsetY by animateDpAsState(
        targetValue = if (pressed && !reducedMotion) 2.dp else 0.dp,
        animationSpec = tween(durationMillis = if (reducedMotion) 1 else GalravelTokens.Motion.PRESS_MS),
        label = "press",
    )
    return offsetY
}

/**
 * Large circular play button with an optional label underneath. When it is disabled, the circle
 * turns to the card surface colour, shows a lock in place of the play icon, stops breathing and
 * ignores taps.
 */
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
    val interaction = remember { MutableInteractionSource() }
    // Uses the same interaction source that is passed to clickable below, so presses on the circle
    // drive this offset.
    val press = pressOffset(interaction)
    val reducedMotion = GalravelTheme.reducedMotion
    // Soft breathing scale on the central button. Disabled entirely under reduced-motion.
    val breathe = if (enabled && !reducedMotion) {
        // Each tween covers half a breath, and RepeatMode.Reverse plays it back again, so one full
        // grow-and-shrink cycle lasts BREATH_MS. If BREATH_MS were 4000, for example, the scale
        // would rise from 1 to BREATH_SCALE over 2000ms and fall back over the next 2000ms.
        val t = rememberInfiniteTransition(label = "breath")
        t.animateFloat(
            initialValue = 1f, targetValue = GalravelTokens.Motion.BREATH_SCALE,
            animationSpec = infiniteRepeatable(
                animation = tween(GalravelTokens.Motion.BREATH_MS / 2, easing = LinearEasing), repeatMode = RepeatMode.Reverse
            ), label = "breathScale"
        ).value
    } else 1f

    Column(modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        // Offset and scale come before clip and clickable, so the whole circle, including its
        // touch area, moves and breathes together. indication = null removes the ripple, which
        // leaves the press offset as the only visual feedback for a tap.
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
            // The icon is decorative because the Box semantics already announce "Play <title>".
            GalravelIcon(
                if (enabled) GalravelIcons.Play else GalravelIcons.Lock,
                contentDescription = null,
                tint = if (enabled) c.accentPlayOn else c.textMuted,
                modifier = Modifier.size(if (win.grid == GalravelGrid.Phone) 40.dp else 48.dp)
            )
        }
        // The spacer is added only together with the label, so an unlabelled button has no
        // trailing gap.
        if (label != null) {
            Spacer(Modifier.height(GalravelTokens.Space.s8))
            Text(label, style = GalravelTheme.type.label, color = c.textPrimary)
        }
    }
}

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
    // The tile width drives the artwork height, and the text below wraps to that same width.
    val colors = GalravelTheme.colors
    val interaction = remember { MutableInteractionSource() }
    val pressOffset = pressOffset(interaction)
    // Set by onFocusChanged and read below to add the focus ring; it lives only in this
    // composition and resets when the tile leaves it.
    var focused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(GalravelTokens.Radius.lg)

    // onFocusChanged is placed before focusable, so it sees the focus changes of that focusable.
    // The whole column, title text included, is the tap and focus target.
    Column(
        modifier = modifier
            .width(width)
            .offset(y = pressOffset)
            .onFocusChanged { focused = it.isFocused }
                .focusable()
            .then(
                if (focused) {
                    // The 3dp padding insets the content inside the 3dp ring. Because the width
                    // stays fixed, a focused tile's artwork is 6dp narrower than an unfocused one.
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
        // Keeps a 16:9 artwork plate: a 160dp wide tile gets a 90dp tall plate.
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
                // The image is drawn on top of the mood background and cropped to fill the plate.
                // While it is loading, or if it fails to load, the mood colour behind it remains
                // visible.
                AsyncImage(
                    model = model.artworkUrl,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
            // The half-transparent canvas scrim and the centred lock are drawn over the artwork.
            // The chips declared after this block still draw above the scrim.
            if (model.locked) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(colors.bgCanvas.copy(alpha = 0.5f)),
                )
                GalravelIcon(
                    GalravelIcons.Lock,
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
                    GalravelIcons.Check,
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
                    // fillMaxWidth(p) sizes the fill as a fraction of the rim. Progress 0.5 fills
                    // half the width, while 0.02 or 0.97 draws no rim at all because of the takeIf
                    // bounds.
                    Box(
                        Modifier.fillMaxWidth(p)
                            .height(6.dp)
                            .background(colors.textPrimary.copy(alpha = 0.8f)),
                    )
                }
            }
        }
        // The gap and title sit outside the clipped plate, so the text is not cut by the rounded
        // corners.
        Spacer(Modifier.height(8.dp))
        // Long titles stop at two lines and end with an ellipsis, so tiles in a row keep similar
        // heights.
        Text(
            text = model.title,
            style = GalravelTheme.type.title,
            color = colors.textPrimary,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Small rounded chip with a clock icon and the given text, used on TitleTile and EpisodeCard. The
 * text is shown as given, including an empty string.
 */
@Composable
fun DurationChip(
    text: String,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(GalravelTokens.Radius.xs))
            .background(GalravelTheme.colors.chipBg)
            .padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        GalravelIcon(id = GalravelIcons.Clock, contentDescription = null, modifier = Modifier.size(14.dp), tint = GalravelTheme.colors.textPrimary)
        Spacer(Modifier.width(4.dp))
        Text(text = text, color = GalravelTheme.colors.textPrimary, style = GalravelTheme.type.caption)
    }
}

// Titled, horizontally scrolling row showing at most the first eight tiles.
@Composable
fun Shelf(title: String, items: List<TitleTileModel>, duration: (Int) -> String, onItem: (String) -> Unit) {
    // The window supplies the side padding and the gap between tiles that ContinueRow also uses.
    val window = rememberGalravelWindow()
    // take(8) returns the whole list when there are fewer than eight items. An empty list leaves
    // the title above an empty scrolling row.
    val visible = items.take(8)
    Column(Modifier.fillMaxWidth().semantics { contentDescription = "list" }) {
        Text(
            title,
            style = GalravelTheme.type.h2,
            color = GalravelTheme.colors.textPrimary,
            modifier = Modifier.padding(horizontal = window.padding),
        )
        Spacer(Modifier.height(12.dp))
        Row(
            Modifier
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = window.padding),
            horizontalArrangement = Arrangement.spacedBy(window.shelfGap),
            verticalAlignment = Alignment.Top,
        ) {
            // Remembering the click lambda keyed on onItem and item keeps the same instance across
            // recompositions until either of them changes. Each tile's handler passes only the
            // item id back to the caller.
            visible.forEach { item ->
                val open = remember(onItem, item) { { onItem(item.id) } }
                TitleTile(item, duration(item.durationSec), onClick = open)
            }
        }
    }
}

// The continue-watching row: a header with an icon and title, then a horizontally
// scrolling shelf of up to four title tiles.
@Composable
fun ContinueRow(
    title: String,
    items: List<TitleTileModel>,
    duration: (Int) -> String,
    onItem: (String) -> Unit,
) {
    // Uses the same padding and gap as Shelf, but gives each tile the window's continueWidth
    // rather than the default tileWidth.
    val window = rememberGalravelWindow()
    Column(Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.padding(horizontal = window.padding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            GalravelIcon(GalravelIcons.Moon, null, Modifier.size(28.dp))
            Spacer(Modifier.width(8.dp))
            Text(title, color = GalravelTheme.colors.textPrimary, style = GalravelTheme.type.h2)
        }
        Spacer(Modifier.height(12.dp))
        Row(
            modifier = Modifier
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = window.padding),
            horizontalArrangement = Arrangement.spacedBy(window.shelfGap),
            verticalAlignment = Alignment.Top,
        ) {
            // Only the first four items are shown. Progress rims appear only for items whose
            // progress lies strictly between 0.03 and 0.95, as TitleTile decides.
            items.take(4).forEach { item ->
                TitleTile(
                    model = item,
                    durationLabel = duration(item.durationSec),
                    width = window.continueWidth,
                    onClick = { onItem(item.id) },
                )
            }
        }
    }
}

/**
 * Square, mood-coloured world tile with a large mood icon in the middle and the name at the
 * bottom-left; the whole square is clickable.
 */
@Composable
fun WorldTile(
    name: String,
    mood: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val window = rememberGalravelWindow()
    // Larger tiles on anything wider than a phone grid
    val size = if (window.grid == GalravelGrid.Phone) 156.dp else 220.dp
    // clickable comes before padding, so the 16dp inset is part of the touch area and only moves
    // the content inwards.
    Box(
        modifier
            .size(size)
            .clip(RoundedCornerShape(GalravelTokens.Radius.xl))
            .background(moodColor(mood))
            .clickable(onClick = onClick)
            .padding(16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        GalravelIcon(
            id = moodIcon(mood),
            contentDescription = null,
            modifier = Modifier.align(Alignment.Center).size(64.dp),
            tint = GalravelTheme.colors.textPrimary,
        )
        Text(
            name,
            modifier = Modifier.align(Alignment.BottomStart),
            color = GalravelTheme.colors.textPrimary,
            style = GalravelTheme.type.title,
        )
    }
}

/**
 * Episode tile: a rounded, clickable card showing the caption, title,
 * duration chip and an optional progress bar. The current episode is
 * marked with a border.
 */
@Composable
fun EpisodeCard(
    title: String,
    caption: String,
    durationLabel: String,
    current: Boolean,
    progress: Float?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // EpisodeCard picks its own width from the window grid and, unlike TitleTile, takes no width
    // parameter.
    val colors = GalravelTheme.colors
    val window = rememberGalravelWindow()
    val cardWidth = if (window.grid == GalravelGrid.Phone) 180.dp else 240.dp
    val shape = RoundedCornerShape(GalravelTokens.Radius.lg)
    // Clip and background come before the border, so the optional current-episode border is drawn
    // over the rounded card. The padding after clickable keeps the inner 12dp inside the touch
    // area.
    Column(
        modifier = modifier
            .width(cardWidth)
            .clip(shape)
            .background(colors.surfaceCard)
            .then(
                if (current) Modifier.border(3.dp, colors.textPrimary.copy(alpha = 0.4f), shape)
                else Modifier,
            )
            .clickable(onClick = onClick)
            .padding(12.dp),
    ) {
        Text(caption, style = GalravelTheme.type.caption, color = colors.textSecondary)
        Text(title, style = GalravelTheme.type.title, color = colors.textPrimary, maxLines = 2)
        DurationChip(durationLabel)
        // The bar is hidden for episodes that are barely started or nearly finished.
        if (progress != null && progress > 0.03f && progress < 0.95f) {
            Spacer(Modifier.height(8.dp))
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(6.dp)
                    .background(colors.bgSunken),
            ) {
                // The same bar as TitleTile's progress rim, with the same 0.03 and 0.95 bounds:
                // progress 0.25 fills a quarter of the card's inner width.
                Box(
                    Modifier
                        .fillMaxWidth(progress)
                        .height(6.dp)
                        .background(colors.textPrimary.copy(alpha = 0.8f)),
                )
            }
        }
    }
}

// A circular mood-tinted avatar with its animal icon, and the name shown beneath it.
@Composable
fun ProfileAvatar(
    name: String,
    animal: String,
    mood: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // avatarSize from the window sets both the circle and its icon.
    val w = rememberGalravelWindow()
    val colors = GalravelTheme.colors
    Column(
        modifier = modifier
            .clickable(onClick = onClick)
            .testTag("avatar_$name"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The selection ring is a 4dp border applied after the clip, so it follows the circle's
        // edge.
        val ring = if (selected) Modifier.border(4.dp, colors.textPrimary, CircleShape) else Modifier
        Box(
            modifier = Modifier
                .size(w.avatarSize)
                .clip(CircleShape)
                .background(moodColor(mood))
                .then(ring),
            contentAlignment = Alignment.Center,
        ) {
            // The animal icon takes 55% of the circle: a 100dp avatar gets a 55dp icon.
            Icon(
                painter = painterResource(avatarRes(animal)),
                contentDescription = null,
                modifier = Modifier.size(w.avatarSize * 0.55f),
                tint = colors.textPrimary,
            )
        }
        Spacer(Modifier.height(8.dp))
        Text(text = name, color = colors.textPrimary, style = GalravelTheme.type.title)
    }
}

/**
 * A pill-shaped kid button with an icon and a label.
 *
 * [primary] fills it with the play accent, [quiet] makes it transparent with a subtle outline.
 * When [tag] is set, it is applied as the test tag.
 */
@Composable
fun KidButton(
    label: String,
    icon: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    primary: Boolean = false,
    quiet: Boolean = false,
    tag: String? = null,
) {
    // Height comes from the grid; the width comes from the caller's modifier or, if none is given,
    // from the content plus 24dp on each side.
    val colors = GalravelTheme.colors
    // Phones get a fixed height; larger grids use the kid touch token.
    val height = if (rememberGalravelWindow().grid == GalravelGrid.Phone) 72.dp else GalravelTokens.Touch.kidPrimary
    // primary is checked first, so if both flags are true the button gets the play-accent fill,
    // yet the quiet border below is still added.
    val bg = when {
        primary -> colors.accentPlay
        quiet -> Color.Transparent
        else -> colors.surfaceCard
    }
    // The foreground depends only on primary; quiet and default buttons both use the primary text
    // colour.
    val fg = if (primary) colors.accentPlayOn else colors.textPrimary
    // The pill clip comes before background and border so both follow the rounded shape. The test
    // tag, when given, is attached to the whole button.
    Row(
        modifier = modifier
            .height(height)
            .clip(RoundedCornerShape(GalravelTokens.Radius.pill))
            .background(bg)
            .then(
                if (quiet) {
                    Modifier.border(2.dp, colors.lineSubtle, RoundedCornerShape(GalravelTokens.Radius.pill))
                } else {
                    Modifier
                }
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 24.dp)
            .then(if (tag != null) Modifier.testTag(tag) else Modifier),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        GalravelIcon(icon, null, Modifier.size(32.dp), fg)
        Spacer(Modifier.width(8.dp))
        Text(label, color = fg, style = GalravelTheme.type.label)
    }
}

/**
 * A row of selectable language chips that reports the chosen language code.
 */
@Composable
fun LanguageToggle(
    selected: String,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    val colors = GalravelTheme.colors
    // Fixed list of language code and label pairs. The code is what onSelect reports, and it is
    // also used for the chip's test tag.
    val langs = listOf("kk" to "Қаз", "ru" to "Рус", "uk" to "Укр")

    Row(
        modifier
            .clip(RoundedCornerShape(GalravelTokens.Radius.pill))
            .background(colors.surfaceCard)
            .height(GalravelTokens.Touch.kidMin),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Exactly one chip is highlighted when selected equals one of the codes. Any other value
        // leaves all three chips unhighlighted.
        langs.forEach { (code, label) ->
            val active = selected == code
            // weight(1f) splits the row width equally among the three chips, and fillMaxSize makes
            // each one fill the row's kidMin height, so each third is a full-height tap target.
            Box(
                Modifier
                    .weight(1f)
                    .fillMaxSize()
                    .clip(RoundedCornerShape(GalravelTokens.Radius.pill))
                    .background(if (active) colors.textPrimary else Color.Transparent)
                    .clickable { onSelect(code) }
                    .testTag("lang_$code"),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    label,
                    style = GalravelTheme.type.label,
                    color = if (active) colors.bgCanvas else colors.textPrimary,
                )
            }
        }
    }
}

// Icon buttons with a circular background; the download button adds a progress ring
// while downloading.
@Composable
fun HeartButton(filled: Boolean, label: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Circular button of the kid minimum touch size; filled only changes the icon tint.
    val colors = GalravelTheme.colors
    Box(
        modifier = modifier
            .size(GalravelTokens.Touch.kidMin)
            .clip(CircleShape)
            .background(colors.surfaceCard)
            .clickable(onClick = onClick)
            .testTag("heart"),
        contentAlignment = Alignment.Center,
    ) {
        // The label becomes the icon's content description, so it is what accessibility services
        // announce for this button.
        GalravelIcon(
            GalravelIcons.Heart,
            label,
            Modifier.size(28.dp),
            if (filled) GalravelTokens.Mood.clay else colors.textPrimary,
        )
    }
}

/**
 * Circular download button whose icon follows the given state. The progress value is used only
 * while the state is Downloading.
 */
@Composable
fun DownloadButton(state: DownloadVisual, progress: Float, label: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val colors = GalravelTheme.colors
    // The when expression covers seven states. Idle, Downloading, Error and Paused all show the
    // download icon, while Queued, Done and Expired have icons of their own.
    val icon = when (state) {
        DownloadVisual.Idle -> GalravelIcons.Download
        DownloadVisual.Queued -> GalravelIcons.Clock
        DownloadVisual.Downloading -> GalravelIcons.Download
        DownloadVisual.Done -> GalravelIcons.Check
        DownloadVisual.Error -> GalravelIcons.Download
        DownloadVisual.Paused -> GalravelIcons.Download
        DownloadVisual.Expired -> GalravelIcons.WifiOff
    }
    Box(
        modifier = modifier
            .size(GalravelTokens.Touch.kidMin)
            .clip(CircleShape)
            .background(colors.surfaceCard)
            .clickable(onClick = onClick)
            .testTag("download"),
        contentAlignment = Alignment.Center,
    ) {
        // A subtle full ring is drawn first as the track, then an accent ring over it scaled by
        // progress.
        if (state == DownloadVisual.Downloading) {
            Box(Modifier.size(48.dp).border(3.dp, colors.lineSubtle, CircleShape))
            // Progress is clamped to 0.05..1 before scaling, so 0 shows a tiny 2.4dp accent ring,
            // 0.5 shows a 24dp ring, and values above 1 stay at the full 48dp.
            Box(
                Modifier
                    .size(48.dp)
                    .border(3.dp, colors.accentPlay, CircleShape)
                    .scale(progress.coerceIn(0.05f, 1f)),
            )
        }
        GalravelIcon(icon, label, Modifier.size(28.dp), colors.textPrimary)
    }
}

// Header row: the child's avatar on a mood-coloured circle, the name, and two tappable icon buttons.
@Composable
fun KidHeader(
    name: String,
    animal: String,
    mood: String,
    downloadsLabel: String,
    grownupsLabel: String,
    onDownloads: () -> Unit,
    onGrownups: () -> Unit,
) {
    // The header height and side padding come from the window; the avatar circle uses a fixed
    // 64dp, unlike ProfileAvatar.
    val window = rememberGalravelWindow()
    val colors = GalravelTheme.colors

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(window.headerHeight)
            .padding(horizontal = window.padding),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Box(
            modifier = Modifier
                .size(64.dp)
                .clip(CircleShape)
                .background(moodColor(mood)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(avatarRes(animal)),
                contentDescription = null,
                modifier = Modifier.size(36.dp),
                tint = colors.textPrimary,
            )
        }
        Spacer(Modifier.width(12.dp))
        // weight(1f) makes the name take all the space that is left, which pushes the two icon
        // buttons to the end of the row.
        Text(
            text = name,
            modifier = Modifier.weight(1f),
            color = colors.textPrimary,
            style = GalravelTheme.type.title,
        )
        // The two icon buttons have no background of their own. Their labels become the icons'
        // content descriptions, which is how accessibility services identify them.
        Box(
            modifier = Modifier
                .size(GalravelTokens.Touch.kidMin)
                .clip(CircleShape)
                .clickable(onClick = onDownloads)
                .testTag("downloads"),
            contentAlignment = Alignment.Center,
        ) {
            GalravelIcon(
                GalravelIcons.Download,
                contentDescription = downloadsLabel,
                modifier = Modifier.size(32.dp),
            )
        }
        Box(
            modifier = Modifier
                .size(GalravelTokens.Touch.kidMin)
                .clip(CircleShape)
                .clickable(onClick = onGrownups)
                .testTag("grownups"),
            contentAlignment = Alignment.Center,
        ) {
            GalravelIcon(
                GalravelIcons.Lock,
                contentDescription = grownupsLabel,
                modifier = Modifier.size(32.dp),
            )
        }
    }
}

/**
 * Centred moon icon with a message, plus an optional action button. The button and its spacer
 * appear only when action is not null, and onAction defaults to doing nothing.
 */
@Composable
fun EmptyState(
    message: String,
    action: String? = null,
    onAction: () -> Unit = {},
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        GalravelIcon(
            GalravelIcons.Moon,
            contentDescription = null,
            modifier = Modifier.size(72.dp),
            tint = GalravelTheme.colors.textSecondary,
        )
        Spacer(Modifier.height(16.dp))
        Text(message, style = GalravelTheme.type.h2, color = GalravelTheme.colors.textPrimary)
        // The action button always uses the play icon and the default KidButton style.
        if (action != null) {
            Spacer(Modifier.height(16.dp))
            KidButton(
                label = action,
                icon = GalravelIcons.Play,
                onClick = onAction,
            )
        }
    }
}

/**
 * Full-width strip with a wifi-off icon and the given text.
 */
@Composable
fun OfflineBanner(text: String) {
    val colors = GalravelTheme.colors
    // The test tag sits on the whole strip, so tests can find the banner whatever text it shows.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.bgRaised)
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .testTag("offline_banner"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        GalravelIcon(GalravelIcons.WifiOff, contentDescription = null, modifier = Modifier.size(24.dp), tint = colors.textPrimary)
        Spacer(Modifier.width(8.dp))
        Text(text, style = GalravelTheme.type.body, color = colors.textPrimary)
    }
}

/**
 * The end-of-episode screen. The up-next card is shown only when both
 * `nextTitle` and `nextLabel` are given; Again and Home are always shown.
 */
@Composable
fun TheEndScreen(
    title: String,
    again: String,
    home: String,
    nextLabel: String?,
    nextTitle: String?,
    onAgain: () -> Unit,
    onHome: () -> Unit,
    onNext: () -> Unit,
) {
    // A full-screen canvas with the content column centred; the 32dp padding keeps it away from
    // the edges.
    val c = GalravelTheme.colors
    Box(
        Modifier.fillMaxSize().background(c.bgCanvas).padding(32.dp),
    ) {
        Column(
            Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            GalravelIcon(GalravelIcons.Moon, null, Modifier.size(80.dp))
            Spacer(Modifier.height(16.dp))
            Text(
                title,
                color = c.textPrimary,
                style = GalravelTheme.type.display,
                modifier = Modifier.testTag("the_end"),
            )
            // The up-next block needs both strings. With either one null, the buttons follow the
            // title directly after the 24dp gap.
            if (nextTitle != null && nextLabel != null) {
                Spacer(Modifier.height(24.dp))
                Text(nextLabel, color = c.textSecondary, style = GalravelTheme.type.caption)
                // The card gets the label as its caption, an empty duration label, current false
                // and progress null. As a result it draws no border and no progress bar, and its
                // duration chip shows only the clock icon.
                EpisodeCard(nextTitle, nextLabel, "", false, null, onNext)
            }
            Spacer(Modifier.height(24.dp))
            // "Again" is the quiet button and "Home" the primary one; each tap only calls its
            // callback.
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                KidButton(
                    again,
                    GalravelIcons.Back10,
                    onAgain,
                    quiet = true,
                    tag = "end_again",
                )
                KidButton(
                    home,
                    GalravelIcons.House,
                    onHome,
                    primary = true,
                    tag = "end_home",
                )
            }
        }
    }
}

/**
 * The "time to rest" screen: a centred moon icon with title and body text, and a discreet
 * hand-back to grown-ups in the bottom-end corner.
 */
@Composable
fun WindDownScreen(title: String, body: String, grownups: String, onGrownups: () -> Unit) {
    val colors = GalravelTheme.colors
    // The 32dp padding applies to both the centred column and the corner text, so the hand-back
    // link sits 32dp in from the bottom-end corner.
    Box(
        Modifier
            .fillMaxSize()
            .background(colors.bgCanvas)
            .padding(32.dp)
            .testTag("winddown"),
    ) {
        Column(
            Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The icon uses a fixed lavender mood tint instead of a theme colour, and the body
            // text below uses the secondary colour. The corner text that follows is clickable
            // before its padding, so its 12dp padding counts as part of the touch area.
            GalravelIcon(GalravelIcons.StarMoon, null, Modifier.size(96.dp), tint = GalravelTokens.Mood.lavender)
            Spacer(Modifier.height(16.dp))
            Text(title, style = GalravelTheme.type.display, color = colors.textPrimary)
            Spacer(Modifier.height(12.dp))
            Text(body, style = GalravelTheme.type.body, color = colors.textSecondary)
        }
        // Discreet grown-up hand-back in the corner.
        Text(
            grownups,
            style = GalravelTheme.type.caption,
            color = colors.textMuted,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .clickable(onClick = onGrownups)
                .padding(12.dp)
                .testTag("wind_grownups"),
        )
    }
}
