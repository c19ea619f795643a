package app.galravel.i18n

import android.content.res.Configuration
import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext
import java.util.Locale

/** Current UI language; used by [tr] for explicit locale resolution. */
val LocalUiLang: ProvidableCompositionLocal<String> = staticCompositionLocalOf { "ru" }

/**
 * Resolves a string resource in the language from [LocalUiLang] rather than the device
 * configuration, by building a context with that locale.
 */
@Composable
fun tr(@StringRes id: Int, vararg args: Any): String {
    val lang = LocalUiLang.current
    val base = LocalContext.current
    // Copies the configuration so the shared resources keep the device locale; only the copy gets
    // lang.
    val cfg = Configuration(base.resources.configuration).apply { setLocale(Locale.forLanguageTag(lang)) }
    val ctx = base.createConfigurationContext(cfg)
    // Formatting runs only when args are given, so a bare % in an argument-free string stays
    // literal.
    return if (args.isEmpty()) ctx.getString(id) else ctx.getString(id, *args)
}
