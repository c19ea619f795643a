package app.galravel.designsystem

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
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
    val w = rememberGalravelWindow()
    val colors = GalravelTheme.colors
    // The whole column is one tap target, so the name also selects. The test tag embeds the name,
    // so two profiles with the same name share a tag.
    Column(
        modifier = modifier
            .clickable(onClick = onClick)
            .testTag("avatar_$name"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The ring is chained after the background so it draws over the mood colour.
        val ring = if (selected) Modifier.border(4.dp, colors.textPrimary, CircleShape) else Modifier
        Box(
            modifier = Modifier
                .size(w.avatarSize)
                .clip(CircleShape)
                .background(moodColor(mood))
                .then(ring),
            contentAlignment = Alignment.Center,
        ) {
            // The icon is sized to 55% of the avatar, e.g. 80dp gives 44dp. It has no description
            // because the name text beneath labels it.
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
