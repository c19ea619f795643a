package app.galravel

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import app.galravel.stub.BackendRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * The start: stands in for the Android host. It starts the stand-in backend (BackendRule), then
 * Robolectric launches MainActivity against it, lets it settle and prints the text of the screen
 * it shows and the backend's address. Run with `mvn -B test -Dtest=StartApp`.
 */
@LazyApplication(LazyLoad.ON)
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test fun start() {
        val anyText = hasText("", substring = true)
        rule.waitUntil(10_000) { rule.onAllNodes(anyText).fetchSemanticsNodes().isNotEmpty() }
        println("galravel shows:")
        rule.onAllNodes(anyText, useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }
            .forEach { println("  $it") }
        println("stand-in backend: ${backend.stub.url}")
    }
}
