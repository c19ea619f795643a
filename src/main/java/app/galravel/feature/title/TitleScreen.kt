/*
 * Lays out one title's detail page as a single vertical scroll, driven entirely by the caller:
 * every value arrives as a parameter and every tap is forwarded unchanged to a callback, so the
 * screen keeps no state of its own beyond its scroll position. The window grid chooses the height
 * of the top canvas, and the window padding insets everything below it. Two flags gate controls:
 * canPlay enables both the play pill and the "from the start" caption, and showDownload decides
 * whether the download control is composed at all.
 */
package app.galravel.feature.title

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import app.galravel.designsystem.GalravelGrid
import app.galravel.designsystem.GalravelIcons
import app.galravel.designsystem.GalravelTheme
import app.galravel.designsystem.GalravelTokens
import app.galravel.designsystem.DownloadButton
import app.galravel.designsystem.DownloadVisual
import app.galravel.designsystem.HeartButton
import app.galravel.designsystem.LanguageToggle
import app.galravel.designsystem.PlayButton
import app.galravel.designsystem.Shelf
import app.galravel.designsystem.TitleTileModel
import app.galravel.designsystem.moodColor
import app.galravel.designsystem.rememberGalravelWindow

/**
 * The title detail screen: a tall mood canvas (220dp on phone, 360dp otherwise) with a back
 * arrow, the title name over a description, the ask when present (else absent — never a
 * placeholder), the action row (play pill, audio toggle, heart, optional download), the
 * "from the start" label, and a related shelf.
 *
 * Stateless: the detail data, related tiles and every label are passed in.
 *
 * @param canPlay whether the play action is enabled.
 * @param showDownload whether the download control is shown.
 */
@Composable
fun TitleScreen(
    name: String,
    description: String,
    mood: String,
    playLabel: String,
    ask: String?,
    canPlay: Boolean,
    audio: String,
    favorite: Boolean,
    heartLabel: String,
    downloadState: DownloadVisual,
    downloadLabel: String,
    showDownload: Boolean,
    fromStart: String,
    relatedTitle: String,
    related: List<TitleTileModel>,
    duration: (Int) -> String,
    onBack: () -> Unit,
    onPlay: () -> Unit,
    onFromStart: () -> Unit,
    onAudio: (String) -> Unit,
    onHeart: () -> Unit,
    onDownload: () -> Unit,
    onRelated: (String) -> Unit,
) {
    val colors = GalravelTheme.colors
    // The window is read once per composition, and both the canvas height and the content padding
    // come from it, so a change in window size recomposes the screen with new values.
    val window = rememberGalravelWindow()
    // Because the scroll modifier sits on the outer column, the mood canvas scrolls away with the
    // content instead of staying pinned at the top.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).background(colors.bgCanvas),
    ) {
        // The mood canvas, rounded at the bottom, with the back button in its top-start corner.
        val moodHeight = if (window.grid == GalravelGrid.Phone) 220.dp else 360.dp
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(moodHeight)
                    .clip(RoundedCornerShape(bottomStart = 32.dp, bottomEnd = 32.dp))
                    .background(moodColor(mood)),
        ) {
            // The outer box gives the back control a raised, fully rounded backdrop sized to the
            // kid minimum touch target, and centres the icon button inside it.
            Box(
                modifier = Modifier.align(Alignment.TopStart).padding(16.dp).size(GalravelTokens.Touch.kidMin)
                    .clip(RoundedCornerShape(32.dp)).background(colors.bgRaised),
                contentAlignment = Alignment.Center,
            ) {
                IconButton(onClick = onBack) {
                    Icon(
                        painterResource(GalravelIcons.ArrowLeft), contentDescription = "back",
                        tint = colors.textPrimary,
                    )
                }
            }
        }
        Column(modifier = Modifier.padding(window.padding)) {
            Text(name, style = GalravelTheme.type.h1, color = colors.textPrimary)
            // The description is capped at one line, so long text is cut off here, while the ask
            // below has no line limit.
            Text(description, style = GalravelTheme.type.body, color = colors.textSecondary, maxLines = 1)
            // When ask is null, nothing is composed at all, so no empty line or gap is left in its
            // place.
            ask?.let { Text(it, style = GalravelTheme.type.body, color = colors.textSecondary) }
            Spacer(Modifier.height(16.dp))
            // Children are spaced 12dp apart and centred vertically, so controls of different
            // heights line up on a shared centre line.
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                PlayButton(name, enabled = canPlay, label = playLabel, onClick = onPlay)
                // The weight gives the audio toggle whatever width the other controls leave, so
                // hiding the download button makes the toggle wider.
                LanguageToggle(selected = audio, onSelect = onAudio, modifier = Modifier.weight(1f))
                HeartButton(filled = favorite, label = heartLabel, onClick = onHeart)
                if (showDownload) DownloadButton(state = downloadState, progress = 0f, label = downloadLabel, onClick = onDownload)
            }
            // The caption reacts to taps only while canPlay is true; when it is false the text is
            // still drawn but ignores clicks.
            Text(fromStart, style = GalravelTheme.type.caption, color = colors.textSecondary,
                modifier = Modifier.padding(top = 8.dp).clickable(enabled = canPlay, onClick = onFromStart))
            // The 24dp gap and the shelf are composed only together, so an empty related list
            // leaves no trailing space below the caption.
            if (related.isNotEmpty()) {
                Spacer(Modifier.height(24.dp))
                Shelf(title = relatedTitle, items = related, duration = duration, onItem = onRelated)
            }
        }
    }
}
