package app.galravel.designsystem

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

/**
 * Centred column showing an icon, the message and, when action is given, a button.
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
        // Decorative icon with no content description; screen readers announce only the message
        // text.
        GalravelIcon(
            GalravelIcons.Moon,
            contentDescription = null,
            modifier = Modifier.size(72.dp),
            tint = GalravelTheme.colors.textSecondary,
        )
        Spacer(Modifier.height(16.dp))
        Text(message, style = GalravelTheme.type.h2, color = GalravelTheme.colors.textPrimary)
        // The button appears only when action is non-null; otherwise onAction is never called, so
        // its empty default is harmless.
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
    // Background comes before padding so the colour also fills the padded area; the
    // "offline_banner" test tag gives UI tests a handle on the strip.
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
