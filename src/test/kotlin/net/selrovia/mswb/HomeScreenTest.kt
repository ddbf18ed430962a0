package net.selrovia.mswb

import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Looper.getMainLooper
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import net.selrovia.mswb.server.GameServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    private val server = GameServer()

    @After
    fun tearDown() {
        server.stop()
        Glide.tearDown()
    }

    @Test
    fun launcherShowsBannersAndGameTypeTabs() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)!!
        val pager = activity.findViewById<ViewPager>(R.id.banner_view_pager)!!
        assertTrue(waitForMain { tabs.tabCount == 3 && pager.adapter!!.count == 5 })

        // every page shows its banner's picture
        val pages = { (0 until pager.childCount).map { pager.getChildAt(it) as ImageView } }
        assertTrue(waitForMain { pages().all { it.drawable is BitmapDrawable } })
        // tapping the banner shown opens its href
        val opened = {
            pages().first { it.left == pager.scrollX }.performClick()
            shadowOf(activity.application).nextStartedActivity.let { assertEquals(Intent.ACTION_VIEW, it.action); it.dataString }
        }
        // a frame ends the first page's scroll animation (Robolectric draws none by itself)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(800))
        pager.computeScroll()
        assertEquals("https://www.example.com/events/spring-cup", opened())
        pager.setCurrentItem(3, false)
        shadowOf(getMainLooper()).idle()
        assertEquals("https://www.example.com/events/weekend-bonus", opened())
        // autoplay moves on to the next page
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertEquals(4, pager.currentItem)

        val tabViews = (0 until 3).map { tabs.getTabAt(it)!!.customView as TextView }
        assertEquals(listOf("Action", "Puzzle", "Racing"), tabViews.map { it.text.toString() })
        fun assertStyle(view: TextView, selected: Boolean) {
            val sp = if (selected) 18f else 14f
            assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, activity.resources.displayMetrics), view.textSize)
            assertEquals(ContextCompat.getColor(activity, if (selected) R.color.color_333 else R.color.color_999), view.currentTextColor)
            assertEquals(if (selected) Typeface.BOLD else Typeface.NORMAL, view.typeface.style)
        }
        assertStyle(tabViews[0], true)
        assertStyle(tabViews[1], false)
        tabs.getTabAt(1)!!.select()
        shadowOf(getMainLooper()).idle()
        assertStyle(tabViews[0], false)
        assertStyle(tabViews[1], true)

        val appBar = activity.findViewById<AppBarLayout>(R.id.app_bar_layout)!!
        val refresh = activity.findViewById<android.view.View>(R.id.home_refresh_layout)!!
        appBar.setExpanded(false, false)
        shadowOf(getMainLooper()).idle()
        assertFalse(refresh.isEnabled)
        appBar.setExpanded(true, false)
        shadowOf(getMainLooper()).idle()
        assertTrue(refresh.isEnabled)
    }
}
