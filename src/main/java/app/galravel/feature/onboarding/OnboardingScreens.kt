/*
 * Stateless Compose screens for onboarding: picking a language, a promise page, PIN entry, setting
 * up a child profile and choosing a daily limit. Each screen gets all its text and current values
 * as parameters and reports user actions only through callbacks, so the caller holds the state and
 * decides which screen comes next. Every screen fills the size with the themed canvas background
 * and stacks content in a start-aligned column. PinScreen and KidScreen also scroll vertically so
 * their lower controls stay reachable. Test tags on the interactive elements let UI tests find
 * them.
 */
package app.galravel.feature.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.galravel.designsystem.GalravelButton
import app.galravel.designsystem.GalravelCard
import app.galravel.designsystem.GalravelTextField
import app.galravel.designsystem.GalravelTheme
import app.galravel.designsystem.ButtonVariant
import app.galravel.designsystem.Keypad
import app.galravel.designsystem.ProfileAvatar
import app.galravel.designsystem.SegmentedControl
import app.galravel.designsystem.avatarAnimals

@Composable
fun LanguageScreen(onPick: (String) -> Unit) {
    Column(
        Modifier
            .fillMaxSize()
            .background(GalravelTheme.colors.bgCanvas)
            .padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The labels are fixed and written in their own language, not taken from parameters; the
        // code is passed to onPick unchanged and also forms the card's test tag, for example
        // "pick_ru".
        listOf("kk" to "Қазақша", "ru" to "Русский", "uk" to "Українська").forEach { (code, label) ->
            GalravelCard(modifier = Modifier.clickable { onPick(code) }.testTag("pick_$code")) {
                Text(label, style = GalravelTheme.type.h1, color = GalravelTheme.colors.textPrimary)
            }
        }
    }
}

@Composable
fun PromiseScreen(title: String, body: String, ok: String, onOk: () -> Unit) {
    Column(
        Modifier
            .fillMaxSize()
            .background(GalravelTheme.colors.bgCanvas)
            .padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(title, style = GalravelTheme.type.h1, color = GalravelTheme.colors.textPrimary)
        Spacer(Modifier.height(12.dp))
        Text(body, style = GalravelTheme.type.body, color = GalravelTheme.colors.textSecondary)
        Spacer(Modifier.height(24.dp))
        // The button only calls onOk; nothing here checks any state first.
        GalravelButton(ok, onOk, testTag = "promise_ok")
    }
}

@Composable
fun PinScreen(
    title: String, body: String, again: String, skip: String,
    pin: String,
    onDigit: (Int) -> Unit, onDelete: () -> Unit, onSkip: () -> Unit,
) {
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .background(GalravelTheme.colors.bgCanvas)
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(title, style = GalravelTheme.type.h1, color = GalravelTheme.colors.textPrimary)
        Text(body, style = GalravelTheme.type.body, color = GalravelTheme.colors.textSecondary)
        // One dot per entered digit; once four are in, the repeat prompt is shown instead
        Text(
            if (pin.length >= 4) again else "••••".take(pin.length.coerceAtMost(4)),
            style = GalravelTheme.type.h2,
            color = GalravelTheme.colors.textPrimary,
        )
        Spacer(Modifier.height(12.dp))
        // Keypad forwards digits and deletes to the caller, and this screen only reads pin, so the
        // dots change only when the caller appends to or trims pin and recomposes.
        Keypad(onDigit, onDelete)
        Spacer(Modifier.height(12.dp))
        // Skip uses the ghost variant and calls onSkip without clearing or checking pin.
        GalravelButton(skip, onSkip, variant = ButtonVariant.Ghost, testTag = "pin_skip")
    }
}

@Composable
fun KidScreen(
    title: String, nameLabel: String, name: String, year: Int, avatar: String,
    onName: (String) -> Unit, onYear: (Int) -> Unit, onAvatar: (String) -> Unit,
    onNext: () -> Unit, next: String,
) {
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .background(GalravelTheme.colors.bgCanvas)
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(title, style = GalravelTheme.type.h1, color = GalravelTheme.colors.textPrimary)
        // The field is controlled: it shows name and sends each edit to onName, so typed text
        // appears only once the caller passes the new value back.
        GalravelTextField(name, onName, nameLabel, testTag = "kid_name")
        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // Only these four years are offered, and the chip equal to year gets the primary fill
            // with on-primary text. A year outside the list, such as 2019, leaves every chip
            // unhighlighted. Clip comes before background so the fill is circular, and clickable
            // wraps the padding so the padded area responds to taps.
            listOf(2018, 2020, 2022, 2024).forEach { y ->
                Text(
                    y.toString(),
                    color = if (y == year) GalravelTheme.colors.actionPrimaryOn else GalravelTheme.colors.textPrimary,
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(
                            if (y == year) GalravelTheme.colors.actionPrimary
                            else GalravelTheme.colors.surfaceCard,
                        )
                        .clickable { onYear(y) }
                        .padding(12.dp)
                        .testTag("year_$y"),
                )
            }
        }
        Spacer(Modifier.height(12.dp))
        Row(
            Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top,
        ) {
            // Only the first six animals are offered, or fewer if the list is shorter. Each is
            // passed as both of the first two ProfileAvatar arguments, and a == avatar marks the
            // selected one. Six 88dp avatars plus five 8dp gaps come to 568dp, so the row scrolls
            // horizontally.
            avatarAnimals.take(6).forEach { a ->
                ProfileAvatar(
                    a,
                    a,
                    "sage",
                    a == avatar,
                    { onAvatar(a) },
                    Modifier.size(88.dp),
                )
            }
        }
        Spacer(Modifier.height(16.dp))
        // onNext fires with no check of name, year or avatar; any validation is up to the caller.
        GalravelButton(next, onNext, testTag = "kid_next")
    }
}

@Composable
fun LimitsScreen(
    title: String, daily: String, done: String, options: List<String>,
    selected: Int, onSelect: (Int) -> Unit, onDone: () -> Unit,
) {
    Column(
        Modifier
            .fillMaxSize()
            .background(GalravelTheme.colors.bgCanvas)
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(title, style = GalravelTheme.type.h1, color = GalravelTheme.colors.textPrimary)
        Text(daily, style = GalravelTheme.type.body, color = GalravelTheme.colors.textSecondary)
        // The selected index and the options both come from the caller, so a tap reported through
        // onSelect moves the highlight only after the caller updates selected.
        SegmentedControl(options, selected, onSelect)
        GalravelButton(done, onDone, testTag = "limits_done")
    }
}
