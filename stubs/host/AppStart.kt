// The app's host here (Robolectric stands in for a device): starts an activity of the app, the
// launcher or the one named by -Dstart=NAME, with the game server's stand-in running, waits
// until the screen stops changing and prints the texts it shows, top to bottom. The README's
// start command runs it; it is not part of the test suite.
package net.selrovia.mswb

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import net.selrovia.mswb.server.GameServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val server = GameServer()
        try {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName("net.selrovia.mswb." + System.getProperty("start", "MainActivity")) as Class<Activity>
            val activity = Robolectric.buildActivity(type).setup().get()
            var shown = emptyList<String>()
            var still = 0
            waitForMain(15_000) {
                val now = shownTexts(activity.window.decorView)
                still = if (now == shown) still + 1 else 0
                shown = now
                still > 50
            }
            println("== ${type.simpleName} shows:")
            shown.forEach { println(it) }
        } finally {
            server.stop()
        }
    }

    private fun shownTexts(view: View): List<String> {
        val texts = mutableListOf<Triple<Int, Int, String>>()
        fun walk(v: View) {
            if (!v.isShown || !v.getGlobalVisibleRect(Rect())) return
            if (v is TextView && v.text.isNotBlank()) {
                val at = IntArray(2).also { v.getLocationOnScreen(it) }
                texts += Triple(at[1], at[0], v.text.toString())
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return texts.sortedWith(compareBy({ it.first }, { it.second })).map { it.third }
    }
}
