/*
 * Stateless Compose screens for the sign-in flow: a welcome page, an email form, code entry, a
 * device-limit list and a link-code display. Each takes all of its text as parameters and reports
 * taps and edits through callbacks, so the caller holds the email, the code and any error strings
 * and passes them back in. All of them draw the theme's canvas background and stack their content
 * in a Column separated by fixed-height spacers.
 */
package app.galravel.feature.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.galravel.designsystem.GalravelButton
import app.galravel.designsystem.GalravelCard
import app.galravel.designsystem.GalravelTextField
import app.galravel.designsystem.GalravelTheme
import app.galravel.designsystem.GalravelTokens
import app.galravel.designsystem.ButtonVariant
import app.galravel.designsystem.OtpInput

/**
 * Welcome page with a wordmark, a title and body, three buttons of falling emphasis (primary,
 * secondary, ghost) and a list of extra lines at the bottom.
 */
@Composable
fun WelcomeScreen(
    title: String,
    body: String,
    tryLabel: String,
    emailLabel: String,
    codeLabel: String,
    calm: List<String>,
    onTry: () -> Unit,
    onCode: () -> Unit,
) {
    // The background comes before the padding, so it fills the whole screen while the content is
    // inset by the s32 token.
    Column(
        modifier = Modifier.fillMaxSize().background(GalravelTheme.colors.bgCanvas).padding(GalravelTokens.Space.s32),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {
        Text("galravel", color = GalravelTheme.colors.textPrimary, style = GalravelTheme.type.h1)
        Spacer(Modifier.height(16.dp))
        Text(title, color = GalravelTheme.colors.textPrimary, style = GalravelTheme.type.display)
        Spacer(Modifier.height(8.dp))
        Text(body, color = GalravelTheme.colors.textSecondary, style = GalravelTheme.type.body)
        Spacer(Modifier.height(24.dp))
        GalravelButton(tryLabel, onTry, testTag = "try_trial")
        Spacer(Modifier.height(12.dp))
        GalravelButton(emailLabel, onTry, variant = ButtonVariant.Secondary, testTag = "sign_in_email")
        Spacer(Modifier.height(12.dp))
        GalravelButton(codeLabel, onCode, variant = ButtonVariant.Ghost, testTag = "show_link_code")
        Spacer(Modifier.height(24.dp))
        // Each string in calm becomes its own body-styled line, in list order. An empty list adds
        // no lines, but the 24dp spacer above still stays.
        calm.forEach { line -> Text(line, color = GalravelTheme.colors.textPrimary, style = GalravelTheme.type.body) }
    }
}

/** Email sign-in form inside a card, with an optional error line. */
@Composable
fun SignInScreen(email: String, label: String, action: String, error: String?, onEmail: (String) -> Unit, onSubmit: () -> Unit) {
    Column(Modifier.fillMaxSize().background(GalravelTheme.colors.bgCanvas).padding(24.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        GalravelCard {
            // The field shows the email parameter and sends edits out through onEmail, so the
            // typed text only shows if the caller passes the new value back in.
            GalravelTextField(email, onEmail, label, testTag = "email")
            Spacer(Modifier.height(16.dp))
            GalravelButton(action, onSubmit, testTag = "get_code")
            // A null error adds nothing, not even the spacer. Any non-null string, even an empty
            // one, adds an 8dp gap and a caption in the danger colour.
            error?.let { Spacer(Modifier.height(8.dp)); Text(it, color = GalravelTheme.colors.stateDanger, style = GalravelTheme.type.caption) }
        }
    }
}

/** Magic-code entry (uses the OTP input). */
@Composable
fun CodeScreen(sent: String, code: String, resend: String, change: String, error: String?, onCode: (String) -> Unit, onResend: () -> Unit, onChange: () -> Unit) {
    Column(Modifier.fillMaxSize().background(GalravelTheme.colors.bgCanvas).padding(24.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.Start) {
        Text(sent, color = GalravelTheme.colors.textSecondary, style = GalravelTheme.type.body)
        Spacer(Modifier.height(16.dp))
        // Same pattern as the email field: the shown code comes from the caller, and each change
        // is handed to onCode.
        OtpInput(code, onCode)
        // The error goes between the code input and the resend button, so it shows up beside the
        // input it refers to.
        error?.let { Spacer(Modifier.height(8.dp)); Text(it, color = GalravelTheme.colors.stateDanger, style = GalravelTheme.type.caption) }
        Spacer(Modifier.height(16.dp))
        GalravelButton(resend, onResend, variant = ButtonVariant.Secondary, testTag = "resend")
        Spacer(Modifier.height(8.dp))
        GalravelButton(change, onChange, variant = ButtonVariant.Ghost, testTag = "change_email")
    }
}

/** Device limit reached: lists the devices, each with a revoke button. */
@Composable
fun DeviceLimitScreen(title: String, devices: List<Pair<String, String>>, action: String, onRevoke: (String) -> Unit) {
    // Top arrangement lets a long device list start at the top instead of being centred.
    Column(Modifier.fillMaxSize().background(GalravelTheme.colors.bgCanvas).padding(24.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(title, color = GalravelTheme.colors.textPrimary, style = GalravelTheme.type.h1)
        // Each pair is split into an id and a display name. For ("d1", "Phone") the button gets
        // the tag revoke_d1 and calls onRevoke("d1"), and "Phone" is shown below it.
        devices.forEach { (id, name) ->
            GalravelButton(action, { onRevoke(id) }, variant = ButtonVariant.Secondary, testTag = "revoke_$id")
            Text(name, color = GalravelTheme.colors.textPrimary, style = GalravelTheme.type.body)
        }
    }
}

/** Shows the one-time code for linking another device, with help and waiting text. */
@Composable
fun LinkCodeScreen(code: String, help: String, waiting: String) {
    Column(
        Modifier.fillMaxSize().background(GalravelTheme.colors.bgCanvas).padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The code is shown exactly as given, with no formatting, in the largest display style.
        Text(code, color = GalravelTheme.colors.textPrimary, style = GalravelTheme.type.display)
        Spacer(Modifier.height(12.dp))
        Text(help, color = GalravelTheme.colors.textSecondary, style = GalravelTheme.type.body)
        Spacer(Modifier.height(8.dp))
        Text(waiting, color = GalravelTheme.colors.textMuted, style = GalravelTheme.type.caption)
    }
}
