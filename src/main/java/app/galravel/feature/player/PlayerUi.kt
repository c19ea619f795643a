/*
 * Draws the full-screen playback view as a stateless composable. Every label, flag and action
 * arrives as a parameter, and each tap is only reported through a callback, so the caller owns all
 * playback state and must recompose with new values to change what is shown. A `when` picks one of
 * three layouts: the end screen, an error panel, or the player controls. Each tappable element
 * carries a test tag for UI tests.
 */
package app.galravel.feature.player

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import app.galravel.designsystem.GalravelIcons
import app.galravel.designsystem.GalravelTheme
import app.galravel.designsystem.KidButton
import app.galravel.designsystem.LanguageToggle
import app.galravel.designsystem.TheEndScreen

/**
 * Nothing here remembers state, so after onLock the caller must flip locked itself, or the screen
 * keeps looking the same.
 */
@Composable
fun PlayerScreen(
    title: String,
    audio: String,
    positionLabel: String,
    ended: Boolean,
    endTitle: String,
    again: String,
    home: String,
    showSeek: Boolean,
    locked: Boolean,
    error: String?,
    tryAgain: String,
    onBack: () -> Unit,
    onToggle: () -> Unit,
    onSeek: (Int) -> Unit,
    onAudio: (String) -> Unit,
    onLock: () -> Unit,
    onAgain: () -> Unit,
    onHome: () -> Unit,
    onRetry: () -> Unit,
) {
    // Colors are read once from the current theme and shared by every branch below.
    val c = GalravelTheme.colors
    Box(
        Modifier.fillMaxSize().background(c.bgSunken).testTag("player"),
        contentAlignment = Alignment.TopStart,
    ) {
        // Branches are checked top to bottom, so ended=true with a non-null error still shows the
        // end screen, and the error panel appears only before playback ends.
        when {
            // The same onHome lambda fills two action slots, so both of those taps lead home, and
            // two arguments are passed as null.
            ended -> TheEndScreen(
                endTitle, again, home, null, null,
                onAgain, onHome, onHome,
            )
            error != null -> Column(
                Modifier.align(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Only null skips this branch, so an empty error string still shows the panel,
                // with a blank message.
                Text(error, color = c.textPrimary, style = GalravelTheme.type.body)
                // Retry only reports the tap through onRetry; clearing error is up to the caller.
                KidButton(tryAgain, GalravelIcons.Play, onClick = onRetry, tag = "retry")
                KidButton(home, GalravelIcons.House, onClick = onHome, tag = "player_home")
            }
            else -> {
                Text(
                    title, Modifier.align(Alignment.TopCenter).padding(top = 24.dp),
                    color = c.textPrimary, style = GalravelTheme.type.title,
                )
                // While locked, only the title and the lock control are drawn. Back, language,
                // play, seek and the position label are left out; a second tap on lock unlocks.
                if (!locked) {
                    // Text stand-in for the back glyph.
                    Text("‹", Modifier.align(Alignment.TopStart).padding(16.dp)
                        .clickable(onClick = onBack).testTag("player_back"),
                        color = c.textPrimary, style = GalravelTheme.type.h1)
                    // The toggle shows the current audio value and hands the new choice back
                    // through onAudio, pinned top-end at a fixed 192dp width.
                    LanguageToggle(audio, onAudio, Modifier.align(Alignment.TopEnd).padding(16.dp).width(192.dp))
                    Row(
                        Modifier.align(Alignment.Center),
                        horizontalArrangement = Arrangement.spacedBy(24.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Seek steps are fixed at -10 and +10 and passed to onSeek as is; their
                        // unit and any clamping are left to the caller.
                        if (showSeek) {
                            Text("−10", Modifier.clickable { onSeek(-10) }
                                .testTag("seek_back"), color = c.textPrimary)
                        }
                        // The glyph is the same whether playing or paused; onToggle alone decides
                        // what a tap means.
                        Text("▶", Modifier.clickable(onClick = onToggle)
                            .testTag("player_toggle"), color = c.accentPlay, style = GalravelTheme.type.display)
                        if (showSeek) {
                            Text("+10", Modifier.clickable { onSeek(10) }
                                .testTag("seek_fwd"), color = c.textPrimary)
                        }
                    }
                    // positionLabel is drawn verbatim, so any time formatting happens before it is
                    // passed in.
                    Text(positionLabel, Modifier.align(Alignment.BottomStart).padding(24.dp)
                        .testTag("position"), color = c.textSecondary, style = GalravelTheme.type.caption)
                }
                // Text stand-in for the lock icon.
                Text("lock", Modifier.align(Alignment.BottomEnd).padding(24.dp)
                    .size(48.dp).clickable(onClick = onLock).testTag("player_lock"),
                    color = c.textMuted)
            }
        }
    }
}
