/*
 * Renders a full-screen profile picker: a centred column with a title above a fixed-column grid of
 * avatars, and a caption placed over it in the bottom-end corner. Tapping an avatar passes that
 * profile's id to onPick, and tapping the caption calls onGrownups. The number of grid columns
 * comes from the current window, capped at 6.
 */
package app.galravel.feature.profiles

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import app.galravel.designsystem.GalravelTheme
import app.galravel.designsystem.ProfileAvatar
import app.galravel.designsystem.rememberGalravelWindow

import kotlin.ranges.coerceAtMost

/**
 * Profile picker: a title, a grid of profile avatars and a grown-ups link in the bottom-end corner.
 */
@Composable
fun WhoScreen(
    title: String,
    profiles: List<WhoProfile>,
    grownups: String,
    onPick: (String) -> Unit,
    onGrownups: () -> Unit,
) {
    // Column count follows the current window, capped at 6.
    val columns = rememberGalravelWindow().columns.coerceAtMost(6)
    // The outer Box lets the caption be placed by align independently of the column, and its 24dp
    // padding keeps both the column and the caption inset from the screen edges.
    Box(modifier = Modifier.fillMaxSize().background(GalravelTheme.colors.bgCanvas).padding(24.dp)) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The title takes its natural height at the top, and the grid below gets whatever
            // height remains.
            Text(title, style = GalravelTheme.type.h1, color = GalravelTheme.colors.textPrimary)
            // weight(1f) gives the grid the height left after the title, so long lists scroll
            // inside that area rather than growing past the screen.
            LazyVerticalGrid(
                columns = GridCells.Fixed(columns),
                modifier = Modifier.padding(top = 32.dp).weight(1f),
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalArrangement = Arrangement.spacedBy(24.dp),
            ) {
                // Each cell reads its profile by index, and with no key given, cells are tracked
                // by position.
                items(profiles.size) { i ->
                    val p = profiles[i]
                    // selected is always false here, so no avatar is shown as chosen, and the
                    // click forwards only the profile id.
                    ProfileAvatar(p.name, p.animal, p.mood, selected = false, onClick = { onPick(p.id) })
                }
            }
        }
        // Declared after the Column, this text is drawn on top of it, and the test tag gives UI
        // tests a stable handle on it.
        Text(
            grownups,
            style = GalravelTheme.type.caption,
            color = GalravelTheme.colors.textMuted,
            modifier = Modifier.align(Alignment.BottomEnd).clickable(onClick = onGrownups).testTag("who_grownups"),
        )
    }
}
