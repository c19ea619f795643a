/*
 * Implements WebHandoff by opening the given URL in a Custom Tab that shows the page title.
 */
package app.galravel.handoff

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import app.galravel.data.WebHandoff

/** [WebHandoff] that opens the URL in a Custom Tab. */
class CustomTabHandoff : WebHandoff {
    override fun open(context: Context, url: String) {
        val tab = CustomTabsIntent.Builder().setShowTitle(true).build()
        // Starting an activity from a non-Activity context requires this flag.
        tab.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        tab.launchUrl(context, Uri.parse(url))
    }
}
