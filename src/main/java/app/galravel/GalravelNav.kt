/*
 * Turns the view model's single UI state into a Compose navigation graph with one destination per
 * screen. GalravelNav collects the state as `s`, provides its language through LocalUiLang and
 * gives that same snapshot to every destination. Each destination calls a small wrapper that turns
 * state fields into localized labels and tile models and binds the screen's callbacks to
 * view-model methods. Screens never call the nav controller themselves; route changes come only
 * from the view model's Go and Pop orders, which GalravelNav collects in a LaunchedEffect.
 * minutes() depends on the LocalUiLang value supplied there, so the wrappers must be composed
 * inside GalravelNav's provider.
 */
package app.galravel

import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import app.galravel.designsystem.DownloadVisual
import app.galravel.designsystem.GalravelTheme
import app.galravel.designsystem.GalravelThemeMode
import app.galravel.designsystem.TitleTileModel
import app.galravel.feature.auth.CodeScreen
import app.galravel.feature.auth.DeviceLimitScreen
import app.galravel.feature.auth.LinkCodeScreen
import app.galravel.feature.auth.SignInScreen
import app.galravel.feature.auth.WelcomeScreen
import app.galravel.feature.downloads.DownloadsScreen
import app.galravel.feature.gate.GateScreen
import app.galravel.feature.kidhome.KidHomeScreen
import app.galravel.feature.kidhome.WorldsScreen
import app.galravel.feature.onboarding.KidScreen
import app.galravel.feature.onboarding.LanguageScreen
import app.galravel.feature.onboarding.LimitsScreen
import app.galravel.feature.onboarding.PinScreen
import app.galravel.feature.onboarding.PromiseScreen
import app.galravel.feature.parent.CatalogBody
import app.galravel.feature.parent.CatalogTitleBody
import app.galravel.feature.parent.DeviceRowModel
import app.galravel.feature.parent.DevicesBody
import app.galravel.feature.parent.DownloadsParentBody
import app.galravel.feature.parent.HelpBody
import app.galravel.feature.parent.HistoryBody
import app.galravel.feature.parent.ParentHomeBody
import app.galravel.feature.parent.ParentScaffold
import app.galravel.feature.parent.ParentSection
import app.galravel.feature.parent.SettingsBody
import app.galravel.feature.parent.SubscriptionBody
import app.galravel.feature.parent.UpdateDialog
import app.galravel.feature.player.PlayerScreen
import app.galravel.feature.profiles.WhoProfile
import app.galravel.feature.profiles.WhoScreen
import app.galravel.feature.title.TitleScreen
import app.galravel.feature.winddown.WindScreen
import app.galravel.i18n.R
import app.galravel.i18n.LocalUiLang
import app.galravel.i18n.numberWords
import app.galravel.i18n.operatorWord
import app.galravel.i18n.tr
import app.galravel.network.ContinueDto
import app.galravel.network.TitleCardDto
import java.util.Locale
import kotlinx.coroutines.delay

/** The start destination: a plain canvas until the first order arrives. */
@Composable
private fun BootScreen() = Box(Modifier.fillMaxSize().background(GalravelTheme.colors.bgCanvas))

/**
 * Renders content in the fixed Day theme mode, whatever mode the surrounding theme uses.
 */
@Composable
fun Day(content: @Composable () -> Unit) =
    GalravelTheme(GalravelThemeMode.Day, content = content)

/**
 * Returns a formatter from seconds to a localized minutes string, using integer division, so 125 s
 * gives 2 and 59 s gives 0. The lambda is remembered per context and language, so it is rebuilt
 * only when one of them changes. Each call still creates a fresh configuration context.
 */
@Composable
private fun minutes(): (Int) -> String {
    val ctx = LocalContext.current
    val lang = LocalUiLang.current // duration text follows the UI language, not the system one
    return remember(ctx, lang) {
        { s ->
            val cfg = Configuration(ctx.resources.configuration)
            cfg.setLocale(Locale.forLanguageTag(lang))
            ctx.createConfigurationContext(cfg).getString(R.string.kid_duration_min, s / 60)
        }
    }
}

/**
 * Welcome needs no state: the try button opens sign-in and the code button shows the link code.
 * The four calm lines are passed in a fixed order.
 */
@Composable fun Welcome(vm: GalravelViewModel) = WelcomeScreen(
    title = tr(R.string.landing_title),
    body = tr(R.string.landing_body),
    tryLabel = tr(R.string.landing_try),
    emailLabel = tr(R.string.landing_sign_in),
    codeLabel = tr(R.string.landing_show_code),
    calm = listOf(tr(R.string.landing_calm_1), tr(R.string.landing_calm_2), tr(R.string.landing_calm_3), tr(R.string.landing_calm_4)),
    onTry = vm::openSignIn, onCode = vm::showLink,
)

/**
 * The email field is controlled: it shows s.email, and each edit goes through vm::onEmail and
 * comes back in the next state.
 */
@Composable fun SignIn(vm: GalravelViewModel, s: UiState) = SignInScreen(
    email = s.email, label = tr(R.string.auth_email_label), action = tr(R.string.auth_get_code),
    error = s.error, onEmail = vm::onEmail, onSubmit = vm::requestCode,
)

/**
 * Resend reuses requestCode, the same call as the sign-in submit, so it sends again to whatever
 * email is in state; the sent line names that email.
 */
@Composable fun Code(vm: GalravelViewModel, s: UiState) = CodeScreen(
    sent = tr(R.string.auth_code_sent, s.email), code = s.code, resend = tr(R.string.auth_code_resend),
    change = tr(R.string.auth_change_email), error = s.error,
    onCode = vm::onCode, onResend = vm::requestCode, onChange = vm::changeEmail,
)

// ============================================================================
//  Screens
// ============================================================================

@Composable
private fun Devices(vm: GalravelViewModel, state: UiState) {
    // Shows each device in the limit list as an (id, name) pair, with the device's revoke action
    // bound to vm::revoke.
    DeviceLimitScreen(
        title = tr(R.string.parent_devices_limit),
        devices = state.limitDevices.map { it.id to it.name },
        action = tr(R.string.parent_devices_sign_out),
        onRevoke = vm::revoke,
    )
}

@Composable
private fun Link(state: UiState) {
    // Shows the code from state.linkCode with fixed help and waiting texts.
    LinkCodeScreen(code = state.linkCode, help = tr(R.string.link_help), waiting = tr(R.string.link_waiting))
}

/**
 * The arguments are positional: title, body, accept label, then the accept callback.
 */
@Composable
private fun Promise(vm: GalravelViewModel) =
    PromiseScreen(tr(R.string.onb_promise_title), tr(R.string.onb_promise_body), tr(R.string.onb_promise_ok), vm::acceptPromise)

/**
 * The PIN lives in state; digits, deletes and skip all go through the view model, and the screen
 * only shows state.pin.
 */
@Composable
private fun Pin(vm: GalravelViewModel, state: UiState) = PinScreen(
    title = tr(R.string.onb_pin_title), body = tr(R.string.onb_pin_body),
    again = tr(R.string.onb_pin_again), skip = tr(R.string.onb_pin_skip),
    pin = state.pin, onDigit = vm::pinDigit, onDelete = vm::pinDelete, onSkip = vm::skipPin,
)

/**
 * Name, year and avatar are controlled fields fed back from state. The next button reuses the
 * limits "done" label.
 */
@Composable
private fun Kid(vm: GalravelViewModel, state: UiState) = KidScreen(
    title = tr(R.string.onb_kid_title), nameLabel = tr(R.string.onb_kid_name),
    name = state.kidName, year = state.kidYear, avatar = state.kidAvatar,
    onName = vm::onKidName, onYear = vm::onKidYear, onAvatar = vm::onKidAvatar,
    onNext = vm::nextKid, next = tr(R.string.onb_limits_done),
)

@Composable
internal fun Limits(vm: GalravelViewModel, state: UiState) {
    // The four options are passed as fixed display strings, and state.limitsIndex picks the
    // highlighted one, so index 2 highlights "60". The view model's onLimits and finishLimits
    // handle changes and confirmation.
    LimitsScreen(
        tr(R.string.onb_limits_title),
        tr(R.string.parent_limits_daily),
        tr(R.string.onb_limits_done),
        listOf("20", "45", "60", "90"),
        state.limitsIndex,
        vm::onLimits,
        vm::finishLimits,
    )
}

@Composable
internal fun Who(vm: GalravelViewModel, state: UiState) {
    // Every profile is given the same fixed fourth value "sage". The grown-ups button opens the
    // gate rather than going straight to the parent area.
    WhoScreen(
        tr(R.string.kid_who_title),
        state.profiles.map { WhoProfile(it.id, it.name, it.avatar, "sage") },
        tr(R.string.kid_grownups),
        vm::pickProfile,
        vm::openGate,
    )
}

@Composable
internal fun Home(vm: GalravelViewModel, state: UiState) {
    // With no profile chosen, the home still renders, using an empty name and the "fox" avatar.
    val profile = state.profile
    // A null home gives an empty continue row and no shelves instead of failing. Continue items
    // and shelf cards are mapped through their own toTile conversions.
    KidHomeScreen(
        profile?.name ?: "",
        profile?.avatar ?: "fox",
        "sage",
        state.offline,
        tr(R.string.kid_offline_banner),
        tr(R.string.kid_downloads_title),
        tr(R.string.kid_grownups),
        tr(R.string.kid_home_continue),
        (state.home?.continueItems ?: emptyList()).map { it.toTile() },
        // Each shelf becomes its name paired with its tiles.
        (state.home?.shelves ?: emptyList()).map { shelf -> shelf.name to shelf.items.map { it.toTile() } },
        tr(R.string.kid_home_all),
        tr(R.string.kid_home_worlds),
        minutes(),
        vm::openTitle,
        vm::openWorlds,
        vm::openDownloads,
        vm::openGate,
    )
}

// Builds the title screen: it reads the current title from the state, works out
// its labels and progress, and passes the screen's callbacks bound to the view model.
@Composable
private fun Title(vm: GalravelViewModel, state: UiState) {
    // With no title in state, every field falls back to a default: empty name and description,
    // "mist" mood and progress 0.
    val t = state.title
    val progress = t?.progress ?: 0f
    TitleScreen(
        name = t?.name ?: "",
        description = t?.description ?: "",
        mood = t?.mood ?: "mist",
        playLabel = if (progress > 0.03f) tr(R.string.kid_title_resume) else tr(R.string.kid_title_play),
        ask = if (state.askGrownUp) tr(R.string.kid_title_ask) else null,
        canPlay = !state.askGrownUp,
        audio = state.audio,
        favorite = state.favorite,
        heartLabel = tr(R.string.kid_title_related),
        downloadState = DownloadVisual.Idle,
        downloadLabel = tr(R.string.kid_downloads_title),
        showDownload = false,
        fromStart = tr(R.string.kid_title_from_start),
        relatedTitle = tr(R.string.kid_title_related),
        related = emptyList(),
        duration = minutes(),
        onBack = vm::back,
        onPlay = vm::play,
        onFromStart = vm::play,
        onAudio = vm::setAudio,
        onHeart = vm::toggleFavorite,
        onDownload = {},
        onRelated = vm::openTitle,
    )
}

/**
 * The position is shown as raw whole seconds, so 125 becomes "125". GalravelNav supplies showSeek
 * from its reduced-motion flag.
 */
@Composable
internal fun Player(vm: GalravelViewModel, state: UiState, showSeek: Boolean) =
    PlayerScreen(
        state.title?.name ?: "",
        state.audio,
        state.positionSec.toString(),
        state.ended,
        tr(R.string.kid_end_title),
        tr(R.string.kid_end_again),
        tr(R.string.kid_end_home),
        showSeek,
        state.locked,
        null,
        tr(R.string.kid_title_play),
        onBack = vm::back, onToggle = vm::toggle, onSeek = vm::seek, onAudio = vm::setAudio,
        onLock = vm::lock, onAgain = vm::endAgain, onHome = vm::endHome, onRetry = vm::play,
    )

/**
 * Each saved download becomes a tile with no artwork and downloaded set to true; duration text
 * goes through minutes().
 */
@Composable
internal fun Downloads(vm: GalravelViewModel, state: UiState) =
    DownloadsScreen(
        tr(R.string.kid_downloads_title), tr(R.string.kid_empty_downloads),
        state.downloads.map { TitleTileModel(it.titleId, it.name, null, durationSec = it.durationSec, mood = it.mood, downloaded = true) },
        minutes(), onOpen = vm::openTitle,
    )

/**
 * Each world becomes a (slug, name, mood) triple, and a tap calls openWorld. A null home gives an
 * empty list.
 */
@Composable
internal fun Worlds(vm: GalravelViewModel, state: UiState) =
    WorldsScreen(tr(R.string.kid_home_worlds), (state.home?.worlds ?: emptyList()).map { Triple(it.slug, it.name, it.mood) }, vm::openWorld)

@Composable
internal fun Gate(vm: GalravelViewModel, state: UiState) {
    // When state.math is set, the question is spelled out in words in state.lang, for example the
    // operands and operator as words; with no math question the PIN prompt is shown.
    val q = state.math?.let {
        tr(R.string.gate_math, numberWords(it.a, state.lang), operatorWord(it.op, state.lang), numberWords(it.b, state.lang))
    } ?: tr(R.string.gate_pin_prompt)
    // Only "wrong" and "cooldown" produce a message; null or any other value shows none. The
    // cooldown text is filled with 30.
    val msg = when (state.gateMessage) {
        "wrong" -> tr(R.string.gate_wrong)
        "cooldown" -> tr(R.string.gate_cooldown, 30)
        else -> null
    }
    // "Forgot" reopens the gate through openGate, and close dismisses it through closeOverlay. The
    // submit label reuses the limits "done" string.
    GateScreen(
        title = tr(R.string.gate_title),
        question = q,
        message = msg,
        forgot = tr(R.string.gate_forgot),
        input = state.gateInput,
        onDigit = vm::gateDigit,
        onDelete = vm::gateDelete,
        onSubmit = vm::submitGate,
        onForgot = vm::openGate,
        onClose = vm::closeOverlay,
        submit = tr(R.string.onb_limits_done),
    )
}

@Composable
internal fun Wind(vm: GalravelViewModel) {
    // The grown-ups gate is the only way out offered on this screen.
    WindScreen(
        title = tr(R.string.kid_wind_title),
        body = tr(R.string.kid_wind_tomorrow),
        grownups = tr(R.string.kid_grownups),
        onGrownups = vm::openGate,
    )
}

/** Parent area: the scaffold with the section list and the body of the current section.
 *  Home, Profiles and Limits share one dashboard (kid avatars) with a "Change limits"
 *  button that opens the Limits section. */
@Composable
private fun Parent(vm: GalravelViewModel, s: UiState) {
    // The section list is built from every ParentSection entry with its title. The banner comes
    // from the subscription status and is null, so not shown, for a missing or unknown status.
    ParentScaffold(
        title = sectionTitle(s.parentSection),
        back = tr(R.string.parent_back),
        sections = ParentSection.entries.map { it to sectionTitle(it) },
        current = s.parentSection,
        onBack = vm::backToKids,
        onSection = vm::section,
        banner = banner(s.subscription?.status),
    ) {
        // The when covers every ParentSection entry, so adding an entry forces a new branch here.
        when (s.parentSection) {
            ParentSection.Home, ParentSection.Profiles, ParentSection.Limits -> {
                // One dashboard for these destinations; "Change limits" opens the Limits section.
                ParentHomeBody(
                    cards = s.profiles.map { it.name to it.avatar },
                    addChild = tr(R.string.parent_add_child),
                    limits = tr(R.string.parent_change_limits),
                    onAdd = vm::parentHomeAddChild,
                    onLimits = { vm.section(ParentSection.Limits) },
                )
            }
            ParentSection.Catalog -> {
                // With no catalog title open, the list is shown; tapping an id opens that title,
                // which replaces the list with its detail view.
                if (s.catalogTitle == null) {
                    CatalogBody(s.catalog.map { it.id to it.name }) { id ->
                        vm.openCatalogTitle(id)
                    }
                } else {
                    // The Wi-Fi dialog text is non-null only while s.wifiDialog is true. The
                    // download label names the current profile, or is left blank without one.
                    CatalogTitleBody(
                        name = s.catalogTitle.name,
                        downloadLabel = tr(R.string.download_for, s.profile?.name ?: ""),
                        onDownload = vm::downloadCurrent,
                        wifiDialog = if (s.wifiDialog) tr(R.string.wifi_need) else null,
                        dismiss = tr(R.string.update_later),
                        onDismiss = vm::dismissWifi,
                    )
                    // The server's refusal of the download (e.g. unpaid) shows below its button.
                    s.error?.let { Text(it, color = GalravelTheme.colors.stateWarning) }
                }
            }
            // With no subscription, the status is passed as an empty string.
            ParentSection.Subscription -> SubscriptionBody(
                status = s.subscription?.status.orEmpty(),
                manage = tr(R.string.parent_sub_manage),
                cancel = tr(R.string.parent_sub_cancel),
                onManage = vm::manageSub,
                onCancel = vm::cancelSub,
            )
            // Each row's sign-out revokes that device and reloads the list.
            ParentSection.Devices -> DevicesBody(
                rows = s.parentDevices.map { d ->
                    DeviceRowModel(d.id, d.name, d.platform, d.current) { vm.signOutDevice(d.id) }
                },
                currentLabel = tr(R.string.parent_this_device),
                action = tr(R.string.parent_devices_sign_out),
            )
            // The Wi-Fi-only switch shows s.wifiOnly and writes back through setWifiOnly. The used
            // fraction is passed as a constant 0.2.
            ParentSection.Downloads -> DownloadsParentBody(
                used = tr(R.string.parent_downloads),
                fraction = 0.2f,
                wifiOnly = s.wifiOnly,
                wifiLabel = tr(R.string.parent_downloads_wifi),
                onWifi = vm::setWifiOnly,
                deleteAll = tr(R.string.parent_delete_all),
                onDeleteAll = vm::deleteDownloads,
            )
            // Each history entry is shown as a (name, minutes, calm score) triple.
            ParentSection.History -> HistoryBody(
                s.history.map { Triple(it.name, it.minutes, it.calmScore) },
            )
            // The version text comes from BuildConfig.VERSION_NAME at build time.
            ParentSection.Settings -> SettingsBody(
                version = tr(R.string.parent_version, BuildConfig.VERSION_NAME),
                sounds = tr(R.string.parent_sounds),
                soundsOn = s.sounds,
                onSounds = vm::setSounds,
                signOut = tr(R.string.parent_sign_out),
                onSignOut = vm::signOut,
                help = tr(R.string.help_pinning),
            )
            ParentSection.Help -> HelpBody(
                question = tr(R.string.help_faq_q),
                answer = tr(R.string.help_faq_a),
                email = tr(R.string.contact_email),
            )
        }
        // The update dialog is drawn after the section body whenever s.update is non-null,
        // whichever section is open.
        s.update?.let {
            UpdateDialog(
                title = tr(R.string.update_available),
                install = tr(R.string.update_install),
                later = tr(R.string.update_later),
                onInstall = vm::installUpdate,
                onLater = vm::dismissUpdate,
            )
        }
    }
}

/**
 * Both spellings of hold and of cancelled map to the same banner, so "CANCELED" and "CANCELLED"
 * show the same text. Null or any other status gives no banner.
 */
@Composable
private fun banner(status: String?): String? = when (status) {
    "PAST_DUE" -> tr(R.string.banner_past_due)
    "TRIAL_ENDING" -> tr(R.string.banner_trial)
    "PAUSED" -> tr(R.string.banner_paused)
    "ON_HOLD", "HOLD" -> tr(R.string.banner_hold)
    "CANCELLED", "CANCELED" -> tr(R.string.banner_canceled)
    "DELETE_SCHEDULED" -> tr(R.string.banner_delete)
    else -> null
}

/**
 * Home and Profiles share a title, so the section list shows that label twice, once for each
 * entry.
 */
@Composable
private fun sectionTitle(s: ParentSection): String = when (s) {
    ParentSection.Home, ParentSection.Profiles -> tr(R.string.parent_profiles)
    ParentSection.Limits -> tr(R.string.parent_limits_daily)
    ParentSection.Devices -> tr(R.string.parent_devices)
    ParentSection.Downloads -> tr(R.string.parent_downloads)
    ParentSection.Subscription -> tr(R.string.parent_subscription)
    ParentSection.History -> tr(R.string.parent_history)
    ParentSection.Settings -> tr(R.string.parent_settings)
    ParentSection.Catalog -> tr(R.string.parent_catalog)
    ParentSection.Help -> tr(R.string.parent_help)
}

/**
 * Progress is position over duration, so 300 of 1200 s gives 0.25. A zero or negative duration
 * gives null instead of a float division by zero. The mood is always "mist".
 */
private fun ContinueDto.toTile() = TitleTileModel(
    id = titleId,
    title = name,
    artworkUrl = null,
    durationSec = durationSec,
    mood = "mist",
    progress = if (durationSec > 0) positionSec.toFloat() / durationSec else null,
)

/**
 * A blank landscape URL becomes null, so the tile gets no artwork URL instead of an empty one.
 */
private fun TitleCardDto.toTile() = TitleTileModel(
    id = this.id,
    title = this.name,
    artworkUrl = art.landscape.url.ifBlank { null },
    durationSec = durationSec,
    mood = mood,
    progress = progress,
    downloaded = downloaded,
)

// Top-level navigation: back handling, control auto-hide, navigation orders and the route graph.
@Composable
fun GalravelNav(vm: GalravelViewModel) {
    // Every destination below reads this one snapshot, so any state change recomposes the visible
    // screen.
    val s by vm.ui.collectAsState()
    val nav = rememberNavController()
    val reduced = GalravelTheme.reducedMotion

    // Back is swallowed on the kid home screen.
    val backEntry by nav.currentBackStackEntryAsState()
    // The check is a substring test on the current route string, and the empty handler consumes
    // the back press while it is enabled.
    BackHandler(enabled = backEntry?.destination?.route?.contains("KidHome") == true) {}

    // Auto-hide the player controls after 4 s of playback unless motion is reduced.
    LaunchedEffect(reduced, s.playback?.sessionId) {
        // The effect restarts whenever reduced motion or the playback session id changes, which
        // cancels any pending delay. With no playback, or after the end, nothing is scheduled.
        if (!reduced && s.playback != null && !s.ended) {
            delay(4000); vm.hideControls()
        }
    }

    // Navigation orders emitted by the view model.
    LaunchedEffect(vm) {
        // Collection lasts as long as this effect, keyed on the view model, and restarts only if a
        // different view model is passed.
        vm.orders.collect { order ->
            when (order) {
                // BootRoute stays at the bottom, so the stack becomes Boot, Who (or Boot, KidHome).
                is NavOrder.Go -> nav.navigate(order.route) {
                    // root-ward moves clear everything in between
                    if (order.route == WhoRoute || order.route == KidHomeRoute) popUpTo<BootRoute> { inclusive = false }
                    // Navigating to the route already on top does not stack a second copy, for
                    // example two Go(TitleRoute) orders in a row.
                    launchSingleTop = true
                }
                // The Boolean that popBackStack returns is ignored, so a Pop with nothing left to
                // pop does nothing.
                NavOrder.Pop -> nav.popBackStack()
            }
        }
    }

    // Provides the state's language, which minutes() reads; a language change in state recomposes
    // every screen with new strings.
    CompositionLocalProvider(LocalUiLang provides s.lang) {
        // Every transition is the same 180 ms fade, and reduced motion replaces all four with
        // None.
        NavHost(
            navController = nav,
            startDestination = BootRoute,
            enterTransition = { if (reduced) EnterTransition.None else fadeIn(tween(180)) },
            exitTransition = { if (reduced) ExitTransition.None else fadeOut(tween(180)) },
            popEnterTransition = { if (reduced) EnterTransition.None else fadeIn(tween(180)) },
            popExitTransition = { if (reduced) ExitTransition.None else fadeOut(tween(180)) },
        ) {
            // Boot is the start destination and stays at the bottom of the stack.
            composable<BootRoute> { BootScreen() }
            composable<WelcomeRoute> { Welcome(vm) }
            composable<SignInRoute> { SignIn(vm, s) }
            composable<CodeRoute> { Code(vm, s) }
            composable<DeviceLimitRoute> { Devices(vm, s) }
            composable<LinkCodeRoute> { Link(s) }
            // The language screen only reports the chosen language to pickLang.
            composable<LanguageRoute> { LanguageScreen(vm::pickLang) }
            composable<PromiseRoute> { Promise(vm) }
            composable<PinRoute> { Pin(vm, s) }
            composable<KidRoute> { Kid(vm, s) }
            composable<LimitsRoute> { Limits(vm, s) }
            composable<WhoRoute> { Who(vm, s) }
            composable<KidHomeRoute> { Home(vm, s) }
            composable<TitleRoute> { Title(vm, s) }
            // The reduced-motion flag is passed as the player's showSeek argument.
            composable<PlayerRoute> { Player(vm, s, reduced) }
            composable<DownloadsRoute> { Downloads(vm, s) }
            composable<WorldsRoute> { Worlds(vm, s) }
            composable<GateRoute> { Gate(vm, s) }
            composable<ParentRoute> { Parent(vm, s) }
            composable<WindRoute> { Wind(vm) }
        }
    }
}
