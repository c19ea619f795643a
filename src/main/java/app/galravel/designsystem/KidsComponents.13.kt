package app.galravel.designsystem

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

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
        // Clip precedes background, so the mood colour fills a circle, not a square.
        Box(
            modifier = Modifier
                .size(64.dp)
                .clip(CircleShape)
                .background(moodColor(mood)),
            contentAlignment = Alignment.Center,
        ) {
            // No description, since the name beside it already identifies the child to screen
            // readers.
            Icon(
                painter = painterResource(avatarRes(animal)),
                contentDescription = null,
                modifier = Modifier.size(36.dp),
                tint = colors.textPrimary,
            )
        }
        Spacer(Modifier.width(12.dp))
        // Weight 1 takes the width left after the fixed boxes, so the two buttons sit at the row's
        // end and a long name is squeezed rather than pushing them out.
        Text(
            text = name,
            modifier = Modifier.weight(1f),
            color = colors.textPrimary,
            style = GalravelTheme.type.title,
        )
        // Clip precedes clickable so the ripple stays circular; the whole 64 dp box is the touch
        // target. UI tests find it by the tag.
        Box(
            modifier = Modifier
                .size(64.dp)
                .clip(CircleShape)
                .clickable(onClick = onDownloads)
                .testTag("downloads"),
            contentAlignment = Alignment.Center,
        ) {
            // The icon is the button's only content, so its label is what screen readers announce.
            GalravelIcon(
                GalravelIcons.download,
                contentDescription = downloadsLabel,
                modifier = Modifier.size(32.dp),
            )
        }
        Box(
            modifier = Modifier
                .size(64.dp)
                .clip(CircleShape)
                .clickable(onClick = onGrownups)
                .testTag("grownups"),
            contentAlignment = Alignment.Center,
        ) {
            GalravelIcon(
                GalravelIcons.lock,
                contentDescription = grownupsLabel,
                modifier = Modifier.size(32.dp),
            )
        }
    }
}
