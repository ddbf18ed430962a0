/*
 * Hands a link to the system to open.
 */
package net.selrovia.mswb.app

import android.content.Intent
import android.net.Uri

object AppRouter {
    /** Opens [href] in whatever app handles it (a browser for web pages). */
    fun openPage(href: String) {
        // NEW_TASK is needed because the Application context, not an activity, starts it.
        App.instance.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(href)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
