package app.galravel.designsystem

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/** A pill button in the parent and auth screens; [variant] picks the fill. */
@Composable
fun GalravelButton(label: String, onClick: () -> Unit, variant: ButtonVariant = ButtonVariant.Primary, testTag: String) {
    val c = GalravelTheme.colors
    val (bg, fg) = when (variant) {
        ButtonVariant.Primary -> c.actionPrimary to c.actionPrimaryOn
        ButtonVariant.Secondary -> c.surfaceCard to c.textPrimary
        ButtonVariant.Ghost -> Color.Transparent to c.textPrimary
        ButtonVariant.Danger -> c.stateDanger to c.actionPrimaryOn
    }
    Button(
        onClick,
        Modifier.heightIn(min = GalravelTokens.Touch.parentMin).testTag(testTag),
        shape = RoundedCornerShape(GalravelTokens.Radius.pill),
        colors = ButtonDefaults.buttonColors(containerColor = bg, contentColor = fg),
    ) {
        Text(label, style = GalravelTheme.type.label)
    }
}

/** A rounded card surface stacking its content. */
@Composable
fun GalravelCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier.fillMaxWidth().clip(RoundedCornerShape(GalravelTokens.Radius.lg))
            .background(GalravelTheme.colors.surfaceCard).padding(GalravelTokens.Space.s20),
        content = content,
    )
}

@Composable
fun GalravelTextField(value: String, onValueChange: (String) -> Unit, label: String, testTag: String) {
    OutlinedTextField(value, onValueChange, Modifier.fillMaxWidth().testTag(testTag), label = { Text(label) }, singleLine = true)
}

/** The sign-in code field: digits only, at most [length] of them. */
@Composable
fun OtpInput(code: String, onCode: (String) -> Unit, length: Int = 6) {
    OutlinedTextField(
        code,
        { onCode(it.filter(Char::isDigit).take(length)) },
        Modifier.testTag("otp"),
        textStyle = GalravelTheme.type.h1,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        singleLine = true,
    )
}

/** A raised sheet with a title and a close button above its content. */
@Composable
fun GalravelSheet(title: String, onClose: () -> Unit, content: @Composable () -> Unit) {
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(GalravelTokens.Radius.xl))
            .background(GalravelTheme.colors.bgRaised).padding(GalravelTokens.Space.s24),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(title, Modifier.weight(1f), color = GalravelTheme.colors.textPrimary, style = GalravelTheme.type.h2)
            IconButton(onClose, Modifier.testTag("sheet_close")) { GalravelIcon(GalravelIcons.Close, null) }
        }
        content()
    }
}

/** Digits 1–9, 0 and delete; each key is tagged "key_" plus its digit, delete is "key_delete". */
@Composable
fun Keypad(onDigit: (Int) -> Unit, onDelete: () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(GalravelTokens.Space.s12)) {
        listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "⌫").chunked(3).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(GalravelTokens.Space.s12)) {
                row.forEach { key ->
                    val delete = key == "⌫"
                    Box(
                        Modifier.size(GalravelTokens.Touch.kidMin).clip(CircleShape)
                            .background(if (key.isEmpty()) Color.Transparent else GalravelTheme.colors.surfaceCard)
                            .clickable(enabled = key.isNotEmpty()) { if (delete) onDelete() else onDigit(key.toInt()) }
                            .testTag(if (delete) "key_delete" else "key_$key"),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(key, color = GalravelTheme.colors.textPrimary, style = GalravelTheme.type.h2)
                    }
                }
            }
        }
    }
}

/** One pill per option; the option at [selected] is highlighted. */
@Composable
fun SegmentedControl(options: List<String>, selected: Int, onSelect: (Int) -> Unit) {
    val c = GalravelTheme.colors
    Row(
        Modifier.clip(RoundedCornerShape(GalravelTokens.Radius.pill)).background(c.surfaceCard),
    ) {
        options.forEachIndexed { i, label ->
            Text(
                label,
                Modifier.clip(RoundedCornerShape(GalravelTokens.Radius.pill))
                    .background(if (i == selected) c.actionPrimary else Color.Transparent)
                    .selectable(i == selected) { onSelect(i) }
                    .padding(horizontal = 20.dp, vertical = 12.dp)
                    .testTag("segment_$i"),
                color = if (i == selected) c.actionPrimaryOn else c.textPrimary,
                style = GalravelTheme.type.label,
            )
        }
    }
}

@Composable
fun GalravelDialog(title: String, body: String, confirm: String, dismiss: String, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { GalravelButton(confirm, onConfirm, testTag = "dialog_confirm") },
        dismissButton = { GalravelButton(dismiss, onDismiss, ButtonVariant.Ghost, "dialog_dismiss") },
        title = { Text(title) },
        text = { Text(body) },
        containerColor = GalravelTheme.colors.bgRaised,
    )
}

/** A labelled switch; the whole row toggles. */
@Composable
fun GalravelSwitch(checked: Boolean, label: String, onCheckedChange: (Boolean) -> Unit, testTag: String? = null) {
    Row(
        Modifier.fillMaxWidth().heightIn(min = GalravelTokens.Touch.parentMin)
            .toggleable(checked, role = Role.Switch, onValueChange = onCheckedChange)
            .then(if (testTag != null) Modifier.testTag(testTag) else Modifier),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, Modifier.weight(1f), color = GalravelTheme.colors.textPrimary, style = GalravelTheme.type.body)
        Switch(checked, onCheckedChange = null)
    }
}

@Composable
fun CalmScoreBadge(score: Int) {
    Text(
        "$score",
        Modifier.clip(RoundedCornerShape(GalravelTokens.Radius.pill)).background(GalravelTokens.Mood.sage)
            .padding(horizontal = 12.dp, vertical = 4.dp),
        color = GalravelTokens.Day.textPrimary,
        style = GalravelTheme.type.label,
    )
}

/** A device with its details, the current-device note and a sign-out button tagged [testTag]. */
@Composable
fun DeviceRow(name: String, meta: String, current: Boolean, currentLabel: String, action: String, onSignOut: () -> Unit, testTag: String) {
    val c = GalravelTheme.colors
    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(name, color = c.textPrimary, style = GalravelTheme.type.title)
            Text(meta, color = c.textSecondary, style = GalravelTheme.type.caption)
            if (current) Text(currentLabel, color = c.stateSuccess, style = GalravelTheme.type.caption)
        }
        GalravelButton(action, onSignOut, ButtonVariant.Secondary, testTag)
    }
}

@Composable
fun ListRow(title: String, onClick: () -> Unit, testTag: String) {
    Text(
        title,
        Modifier.fillMaxWidth().heightIn(min = GalravelTokens.Touch.parentMin).clickable(onClick = onClick)
            .padding(vertical = 12.dp).testTag(testTag),
        color = GalravelTheme.colors.textPrimary,
        style = GalravelTheme.type.body,
    )
}

/** The used-space label over a bar filled to [fraction] (clamped to 0..1). */
@Composable
fun StorageMeter(usedLabel: String, fraction: Float) {
    Column(verticalArrangement = Arrangement.spacedBy(GalravelTokens.Space.s8)) {
        Text(usedLabel, color = GalravelTheme.colors.textPrimary, style = GalravelTheme.type.body)
        LinearProgressIndicator(
            { fraction.coerceIn(0f, 1f) },
            Modifier.fillMaxWidth().testTag("storage_meter"),
            color = GalravelTheme.colors.accentPlay,
            trackColor = GalravelTheme.colors.bgSunken,
        )
    }
}
