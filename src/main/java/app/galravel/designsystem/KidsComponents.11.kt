package app.galravel.designsystem

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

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
    // List order sets chip order from start to end; a selected code not in this list leaves every
    // chip unhighlighted.
    val langs = listOf("kk" to "Қаз", "ru" to "Рус", "uk" to "Укр")

    Row(
        modifier
            .clip(RoundedCornerShape(GalravelTokens.Radius.pill))
            .background(colors.surfaceCard)
            .height(64.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Each chip takes an equal share of the row through weight 1f and is tagged "lang_" plus
        // its code, e.g. "lang_kk". Tapping calls onSelect even when that chip is already active.
        langs.forEach { (code, label) ->
            val active = selected == code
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
                // Active text uses bgCanvas because the active fill is textPrimary, which inverts
                // the inactive color pair.
                Text(
                    label,
                    style = GalravelTheme.type.label,
                    color = if (active) colors.bgCanvas else colors.textPrimary,
                )
            }
        }
    }
}
