/*
 * Robolectric UI check that a fresh launch of MainActivity shows the landing title and its three
 * entry buttons.
 */
package app.galravel

import android.content.Context
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import app.galravel.i18n.R
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun freshStartShowsWelcome() {
        // Polls up to 10 s for a node tagged try_trial, so the assertions below run only once the
        // landing screen is composed.
        rule.waitUntil(10_000) { rule.onAllNodesWithTag("try_trial").fetchSemanticsNodes().isNotEmpty() }
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The title is read from the i18n resources, so the check follows the language the context
        // resolves.
        rule.onNodeWithText(context.getString(R.string.landing_title)).assertIsDisplayed()
        listOf("try_trial", "sign_in_email", "show_link_code").forEach { rule.onNodeWithTag(it).assertIsDisplayed() }
    }
}
