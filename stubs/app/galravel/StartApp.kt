package app.galravel

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start: stands in for the Android host. Robolectric launches MainActivity, lets it settle and
 * prints the text of the screen it shows. Run with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun start() {
        val anyText = hasText("", substring = true)
        rule.waitUntil(10_000) { rule.onAllNodes(anyText).fetchSemanticsNodes().isNotEmpty() }
        println("galravel shows:")
        rule.onAllNodes(anyText, useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }
            .forEach { println("  $it") }
    }
}
