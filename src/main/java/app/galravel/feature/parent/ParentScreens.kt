/*
 * Compose screens for the parent area of the app: ParentScaffold draws the shared frame (back
 * link, section navigation, title, optional warning banner) and hosts one of the body composables
 * below in its content slot. Each body is stateless. It receives strings and values the caller has
 * already prepared, plus callbacks, and only reports taps and toggles back through those
 * callbacks, so the caller owns all state and text. Interactive elements carry fixed test tags so
 * UI tests can find them.
 */
package app.galravel.feature.parent

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import app.galravel.designsystem.GalravelButton
import app.galravel.designsystem.GalravelCard
import app.galravel.designsystem.GalravelDialog
import app.galravel.designsystem.GalravelGrid
import app.galravel.designsystem.GalravelSwitch
import app.galravel.designsystem.GalravelTheme
import app.galravel.designsystem.ButtonVariant
import app.galravel.designsystem.CalmScoreBadge
import app.galravel.designsystem.DeviceRow
import app.galravel.designsystem.ListRow
import app.galravel.designsystem.StorageMeter
import app.galravel.designsystem.rememberGalravelWindow

/** Shared shell for every parent screen. On wider windows the navigation renders as a side column
 *  next to the content, which takes the rest of the width via `weight(1f)`; on phones the navigation
 *  sits above the content in the same scrolling column. */
@Composable
fun ParentScaffold(
    title: String,
    back: String,
    sections: List<Pair<ParentSection, String>>,
    current: ParentSection,
    onBack: () -> Unit,
    onSection: (ParentSection) -> Unit,
    banner: String?,
    content: @Composable () -> Unit,
) {
    // Any grid other than Phone counts as wide, so every non-phone grid class gets the
    // side-navigation layout.
    val wide = rememberGalravelWindow().grid != GalravelGrid.Phone
    // Top alignment makes the navigation column and the content start at the same top edge when
    // their heights differ.
    Row(Modifier.fillMaxSize().background(GalravelTheme.colors.bgCanvas), verticalAlignment = Alignment.Top) {
        if (wide) {
            // The side column has no weight, so it takes only the width its labels need, and it
            // scrolls separately from the content column.
            Column(
                Modifier.padding(16.dp).verticalScroll(rememberScrollState()),
            ) {
                // The back link and section list are repeated in the phone branch below. Only one
                // branch is composed at a time, so the back_to_kids and nav_ tags appear once on
                // screen. Change both copies together.
                Text(
                    back,
                    style = GalravelTheme.type.label,
                    color = GalravelTheme.colors.actionPrimary,
                    modifier = Modifier.clickable(onClick = onBack).testTag("back_to_kids"),
                )
                // The current section is marked by colour alone. The tag is built from the
                // section's string form, so tests depend on that form staying the same.
                sections.forEach { (id, label) ->
                    Text(
                        label,
                        style = GalravelTheme.type.body,
                        color = if (id == current) GalravelTheme.colors.actionPrimary else GalravelTheme.colors.textPrimary,
                        modifier = Modifier.padding(vertical = 10.dp).clickable { onSection(id) }.testTag("nav_$id"),
                    )
                }
            }
        }
        // On phones this column is the Row's only child, so weight(1f) gives it the full width.
        // Padding comes after verticalScroll, so it sits inside the scrolled area and moves with
        // the content.
        Column(
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(if (wide) 24.dp else 16.dp),
        ) {
            if (!wide) {
                Text(
                    back,
                    style = GalravelTheme.type.label,
                    color = GalravelTheme.colors.actionPrimary,
                    modifier = Modifier.clickable(onClick = onBack).testTag("back_to_kids"),
                )
                // Same list as the side column, but with 6dp vertical spacing instead of 10dp,
                // stacked above the title.
                sections.forEach { (id, label) ->
                    Text(
                        label,
                        style = GalravelTheme.type.body,
                        color = if (id == current) GalravelTheme.colors.actionPrimary else GalravelTheme.colors.textPrimary,
                        modifier = Modifier.padding(vertical = 6.dp).clickable { onSection(id) }.testTag("nav_$id"),
                    )
                }
            }
            Text(title, style = GalravelTheme.type.h1, color = GalravelTheme.colors.textPrimary)
            // A null banner removes the warning line entirely. When present, it sits between the
            // title and the body.
            if (banner != null) {
                Text(banner, style = GalravelTheme.type.body, color = GalravelTheme.colors.stateWarning,
                    modifier = Modifier.padding(vertical = 8.dp).testTag("parent_banner"))
            }
            // content is placed inside a vertical scroll, so it is measured with unbounded height.
            // A body that scrolls vertically itself, such as a lazy list, cannot be nested here
            // without a fixed height.
            content()
        }
    }
}

/**
 * Shows one card per (name, meta) pair in list order, followed by the add-child and limits
 * buttons. With an empty list only the two buttons appear.
 */
@Composable
fun ParentHomeBody(
    cards: List<Pair<String, String>>,
    addChild: String,
    limits: String,
    onAdd: () -> Unit,
    onLimits: () -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.padding(top = 12.dp)) {
        cards.forEach { (name, meta) ->
            GalravelCard {
                Text(name, style = GalravelTheme.type.title, color = GalravelTheme.colors.textPrimary)
                Text(meta, style = GalravelTheme.type.body, color = GalravelTheme.colors.textSecondary)
            }
        }
        GalravelButton(addChild, onAdd, testTag = "add_child")
        GalravelButton(limits, onLimits, variant = ButtonVariant.Secondary, testTag = "change_limits")
    }
}

/**
 * Each pair is (id, title). The title is shown, while the id is what onOpen receives and what
 * forms the row's test tag, so duplicate ids give duplicate tags.
 */
@Composable
fun CatalogBody(items: List<Pair<String, String>>, onOpen: (String) -> Unit) {
    Column {
        items.forEach { (id, title) ->
            ListRow(title, onClick = { onOpen(id) }, testTag = "catalog_$id")
        }
    }
}

/**
 * The Wi-Fi dialog appears whenever wifiDialog is non-null, with that text as both its title and
 * its body. Both buttons carry the dismiss label and both call onDismiss, so the caller closes it
 * by setting wifiDialog back to null.
 */
@Composable
fun CatalogTitleBody(
    name: String,
    downloadLabel: String,
    onDownload: () -> Unit,
    wifiDialog: String?,
    dismiss: String,
    onDismiss: () -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.padding(top = 12.dp)) {
        Text(name, style = GalravelTheme.type.h2, color = GalravelTheme.colors.textPrimary)
        GalravelButton(downloadLabel, onDownload, testTag = "download_for")
        if (wifiDialog != null) {
            GalravelDialog(title = wifiDialog, body = wifiDialog, confirm = dismiss, dismiss = dismiss,
                onConfirm = onDismiss, onDismiss = onDismiss)
        }
    }
}

/**
 * The status text is shown as given. The manage and cancel buttons only invoke their callbacks,
 * and cancel uses the Danger variant.
 */
@Composable
fun SubscriptionBody(
    status: String,
    manage: String,
    cancel: String,
    onManage: () -> Unit,
    onCancel: () -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.padding(top = 12.dp)) {
        Text(status, style = GalravelTheme.type.body, color = GalravelTheme.colors.textPrimary,
            modifier = Modifier.testTag("sub_status"))
        GalravelButton(manage, onManage, testTag = "manage_sub")
        GalravelButton(cancel, onCancel, variant = ButtonVariant.Danger, testTag = "cancel_sub")
    }
}

/**
 * currentLabel and action are shared by every row, while name, meta, the current flag and the
 * sign-out callback come from each row model. Each row's tag is signout_ followed by its id.
 */
@Composable
fun DevicesBody(rows: List<DeviceRowModel>, currentLabel: String, action: String) {
    Column {
        rows.forEach { row ->
            DeviceRow(row.name, row.meta, row.current, currentLabel, action, row.onSignOut,
                "signout_${row.id}")
        }
    }
}

/**
 * Values pass straight through: fraction goes to StorageMeter unchanged, and the switch's checked
 * state comes only from wifiOnly, with changes reported through onWifi.
 */
@Composable
fun DownloadsParentBody(
    used: String,
    fraction: Float,
    wifiOnly: Boolean,
    wifiLabel: String,
    onWifi: (Boolean) -> Unit,
    deleteAll: String,
    onDeleteAll: () -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.padding(top = 12.dp)) {
        StorageMeter(usedLabel = used, fraction = fraction)
        GalravelSwitch(checked = wifiOnly, label = wifiLabel, onCheckedChange = onWifi, testTag = "wifi_only")
        GalravelButton(deleteAll, onDeleteAll, variant = ButtonVariant.Danger, testTag = "delete_all")
    }
}

/**
 * Each Triple is (name, minutes, score). Minutes are printed as a bare number after a middle dot,
 * and weight(1f) on the text pushes the score badge to the row's end.
 */
@Composable
fun HistoryBody(rows: List<Triple<String, Int, Int>>) {
    Column {
        rows.forEach { (name, minutes, score) ->
            Row(Modifier.padding(vertical = 8.dp)) {
                Text("$name · $minutes", color = GalravelTheme.colors.textPrimary,
                    modifier = Modifier.weight(1f))
                CalmScoreBadge(score)
            }
        }
    }
}

/**
 * Unlike most bodies, this column has no top padding, and the sounds switch has no test tag. The
 * switch's checked state comes only from soundsOn, with changes reported through onSounds.
 */
@Composable
fun SettingsBody(
    version: String,
    sounds: String,
    soundsOn: Boolean,
    onSounds: (Boolean) -> Unit,
    signOut: String,
    onSignOut: () -> Unit,
    help: String,
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        GalravelSwitch(checked = soundsOn, label = sounds, onCheckedChange = onSounds)
        Text(version, style = GalravelTheme.type.caption, color = GalravelTheme.colors.textSecondary)
        Text(help, style = GalravelTheme.type.body, color = GalravelTheme.colors.textSecondary)
        GalravelButton(signOut, onSignOut, variant = ButtonVariant.Secondary, testTag = "sign_out")
    }
}

/**
 * A plain text block of question, answer and email line. The email is caption text with no click
 * handler, so tapping it does nothing.
 */
@Composable
fun HelpBody(question: String, answer: String, email: String) {
    Column(modifier = Modifier.padding(top = 12.dp)) {
        Text(question, style = GalravelTheme.type.title, color = GalravelTheme.colors.textPrimary)
        Text(answer, style = GalravelTheme.type.body, color = GalravelTheme.colors.textSecondary)
        Text(email, style = GalravelTheme.type.caption, color = GalravelTheme.colors.textMuted)
    }
}

/**
 * The title is also used as the dialog body. onLater is passed as the dismiss callback too, so
 * dismissing the dialog runs the same code as choosing Later.
 */
@Composable
fun UpdateDialog(title: String, install: String, later: String, onInstall: () -> Unit, onLater: () -> Unit) {
    GalravelDialog(title = title, body = title, confirm = install, dismiss = later, onConfirm = onInstall, onDismiss = onLater)
}
