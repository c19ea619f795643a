/*
 * Defines a one-method contract for opening a URL from an Android Context.
 */
package app.galravel.data

import android.content.Context

/** Web-handoff mechanism. */
interface WebHandoff {
    fun open(context: Context, url: String)
}
