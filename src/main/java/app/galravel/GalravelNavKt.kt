package app.galravel

import androidx.activity.compose.BackHandler
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import app.galravel.designsystem.GalravelTheme
import app.galravel.i18n.localUiLang
import kotlinx.coroutines.delay

// Top-level navigation: back handling, control auto-hide, navigation orders and the route graph.
@Composable
fun GalravelNav(vm: GalravelViewModel) {
    val s by vm.ui.collectAsState()
    val nav = rememberNavController()
    val reduced = GalravelTheme.reducedMotion

    // Back is swallowed on the kid home screen.
    val backEntry by nav.currentBackStackEntryAsState()
    // Type-safe routes use the class's serial name as the route string, so this matches
    // KidHomeRoute. The empty lambda consumes back there; on every other route the handler is
    // disabled and back pops normally.
    BackHandler(enabled = backEntry?.destination?.route?.contains("KidHome") == true) {}

    // Auto-hide the player controls after 4 s of playback unless motion is reduced.
    LaunchedEffect(reduced, s.playback?.sessionId) {
        if (!reduced && s.playback != null && !s.ended) {
            delay(4000); vm.hideControls()
        }
    }

    // Navigation orders emitted by the view model.
    LaunchedEffect(vm) {
        // launchSingleTop on each push means a repeated order does not stack a second copy of a
        // screen already on top.
        vm.orders.collect { order ->
            when (order) {
                is NavOrder.OpenGate ->
                    nav.navigate(GateRoute(record = order.recordId)) { launchSingleTop = true }
                is NavOrder.GoParent ->
                    nav.navigate(ParentRoute) { launchSingleTop = true }
                is NavOrder.GoPin ->
                    nav.navigate(PinRoute(to = order.to, index = order.index)) { launchSingleTop = true }
                // BootRoute stays at the bottom, so the stack becomes Boot, Who.
                NavOrder.GoWho -> nav.navigate(WhoRoute) {
                    // root-ward moves clear everything in between
                    popUpTo<BootRoute> { inclusive = false }; launchSingleTop = true
                }
                NavOrder.GoPlayer -> nav.navigate(PlayerRoute) { launchSingleTop = true }
                NavOrder.GoDownloads -> nav.navigate(DownloadsRoute) { launchSingleTop = true }
                NavOrder.GoTitle -> {}
                is NavOrder.GoHome -> {
                    // Choosing KidHomeRoute lands on the route where back is swallowed.
                    val dest = if (order.kid) KidHomeRoute else WhoRoute
                    nav.navigate(dest) { popUpTo<BootRoute> { inclusive = false }; launchSingleTop = true }
                }
                is NavOrder.GoLimits -> nav.navigate(LimitsRoute(father = order.father)) { launchSingleTop = true }
                NavOrder.PopBack -> nav.popBackStack()
            }
        }
    }

    // Providing the language above the NavHost lets every screen read s.lang and recompose when it
    // changes.
    CompositionLocalProvider(localUiLang provides s.lang) {
        NavHost(
            navController = nav,
            startDestination = BootRoute,
            enterTransition = { if (reduced) EnterTransition.None else fadeIn(tween(180)) },
            exitTransition = { if (reduced) ExitTransition.None else fadeOut(tween(180)) },
            popEnterTransition = { if (reduced) EnterTransition.None else fadeIn(tween(180)) },
            popExitTransition = { if (reduced) ExitTransition.None else fadeOut(tween(180)) },
        ) {
            composable<BootRoute> { BootScreen() }
            composable<WelcomeRoute> { WelcomeScreen(vm) }
            composable<SignInRoute> { SignInScreen(vm, s) }
            composable<CodeRoute> { CodeScreen(vm, s) }
            composable<DeviceLimitRoute> { DeviceLimitScreen(vm, s) }
            composable<LinkCodeRoute> { LinkCodeScreen(s) }
            composable<LanguageRoute> { LanguageScreen(vm) }
            composable<PromiseRoute> { PromiseWall(vm) }
            composable<PinRoute> { PinScreen(vm, s) }
            composable<KidRoute> { KidScreen(vm, s) }
            composable<LimitsRoute> { LimitsScreen(vm, s) }
            composable<WhoRoute> { WhoScreen(vm, s) }
            composable<KidHomeRoute> { KidHomeScreen(vm, s) }
            composable<TitleRoute> { TitleScreen(vm, s) }
            composable<PlayerRoute> { PlayerScreen(vm, s, reduced) }
            composable<DownloadsRoute> { DownloadsScreen(vm, s) }
            composable<WorldsRoute> { WorldsScreen(vm, s) }
            composable<GateRoute> { GateScreen(vm, s) }
            composable<ParentRoute> { ParentPanelScreen(vm, s) }
            composable<WindRoute> { WindScreen(vm) }
        }
    }
}
