package app.galravel

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import app.galravel.designsystem.GalravelTheme
import app.galravel.designsystem.GalravelThemeMode
import app.galravel.feature.auth.CodeScreen
import app.galravel.feature.auth.SignInScreen
import app.galravel.feature.auth.WelcomeScreen
import app.galravel.i18n.R
import app.galravel.i18n.localUiLang
import app.galravel.i18n.tr
import java.util.Locale

@Composable
fun Day(content: @Composable () -> Unit) =
    GalravelTheme(GalravelThemeMode.Day, content = content)

@Composable
private fun minutes(): (Int) -> String {
    val ctx = LocalContext.current
    val lang = localUiLang.current // duration text follows the UI language, not the system one
    // Keyed on context and language, so a language switch rebuilds the formatter instead of
    // keeping the old locale.
    return remember(ctx, lang) {
        { s ->
            val cfg = Configuration(ctx.resources.configuration)
            // The copy leaves the context's own configuration unchanged; only the derived context
            // uses the UI language.
            cfg.setLocale(Locale.forLanguageTag(lang))
            // Integer division drops the remainder, so 150 gives 2 and 59 gives 0.
            ctx.createConfigurationContext(cfg).getString(R.string.kid_duration_min, s / 60)
        }
    }
}

@Composable fun Welcome(vm: GalravelViewModel) = WelcomeScreen(
    title = tr(R.string.landing_title),
    body = tr(R.string.landing_body),
    tryText = tr(R.string.landing_try),
    signIn = tr(R.string.landing_sign_in),
    showCode = tr(R.string.landing_show_code),
    bullets = listOf(tr(R.string.landing_calm_1), tr(R.string.landing_calm_2), tr(R.string.landing_calm_3), tr(R.string.landing_calm_4)),
    onSignIn = vm::openSignIn, onShowLink = vm::showLink,
)

@Composable fun SignIn(vm: GalravelViewModel, s: UiState) = SignInScreen(
    email = s.email, label = tr(R.string.auth_email_label), getCode = tr(R.string.auth_get_code),
    error = s.error, onEmail = vm::onEmail, onGetCode = vm::requestCode,
)

/**
 * Resending calls the same requestCode as the sign-in screen's get-code button.
 */
@Composable fun Code(vm: GalravelViewModel, s: UiState) = CodeScreen(
    sent = tr(R.string.auth_code_sent, s.email), code = s.code, resend = tr(R.string.auth_code_resend),
    changeEmail = tr(R.string.auth_change_email), error = s.error,
    onCode = vm::onCode, onResend = vm::requestCode, onChangeEmail = vm::changeEmail,
)
