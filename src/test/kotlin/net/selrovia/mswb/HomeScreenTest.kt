/*
 * Tests the home screen against a GameServer: banners with their pictures, links and autoplay, and
 * styled game type tabs. They also cover the app bar turning pull-to-refresh off and on, and each
 * type's game list with paging, empty and error states. Requests run on their own threads, so the
 * tests poll with waitForMain or advance the main looper.
 */
package net.selrovia.mswb

import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Looper.getMainLooper
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import net.selrovia.mswb.server.GameServer
import net.selrovia.mswb.viewModels.HomeGameEntity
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
    /**
     * A var so a test can stop it and put a fresh one in its place.
     */
    private var server = GameServer()

    /**
     * Stops the current server and resets Glide's global state, so the next test starts with
     * neither.
     */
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
        // Three types and five banner pages: three images plus their two copies.
        assertTrue(waitForMain { tabs.tabCount == 3 && pager.adapter!!.count == 5 })

        // every page shows its banner's picture
        val pages = { (0 until pager.childCount).map { pager.getChildAt(it) as ImageView } }
        // Pictures arrive through Glide, and each page holds a bitmap once its picture has loaded.
        assertTrue(waitForMain { pages().all { it.drawable is BitmapDrawable } })
        // tapping the banner shown opens its href
        val opened = {
            pages().first { it.left == pager.scrollX }.performClick()
            shadowOf(activity.application).nextStartedActivity.let { assertEquals(Intent.ACTION_VIEW, it.action); it.dataString }
        }
        // a frame ends the first page's scroll animation (Robolectric draws none by itself)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(800))
        // The pager's scroll now rests on page 1, so the click finds that page's view.
        pager.computeScroll()
        // Page 1 is the first banner.
        assertEquals("https://www.example.com/events/spring-cup", opened())
        // Page 3 is the third banner; idle lets the pager lay out and settle.
        pager.setCurrentItem(3, false)
        shadowOf(getMainLooper()).idle()
        assertEquals("https://www.example.com/events/weekend-bonus", opened())
        // autoplay moves on to the next page
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000))
        // Autoplay moves from page 3 to page 4, the copy of the first banner.
        assertEquals(4, pager.currentItem)

        val tabViews = (0 until 3).map { tabs.getTabAt(it)!!.customView as TextView }
        // Each tab's custom view shows one type name, in tab order.
        assertEquals(listOf("Action", "Puzzle", "Racing"), tabViews.map { it.text.toString() })
        // Selected means 18sp, bold and color_333; otherwise 14sp, normal and color_999.
        fun assertStyle(view: TextView, selected: Boolean) {
            val sp = if (selected) 18f else 14f
            assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, activity.resources.displayMetrics), view.textSize)
            assertEquals(ContextCompat.getColor(activity, if (selected) R.color.color_333 else R.color.color_999), view.currentTextColor)
            assertEquals(if (selected) Typeface.BOLD else Typeface.NORMAL, view.typeface.style)
        }
        // The first tab starts selected.
        assertStyle(tabViews[0], true)
        assertStyle(tabViews[1], false)
        tabs.getTabAt(1)!!.select()
        // Runs queued main-thread work, so anything the selection posted has run before the
        // checks.
        shadowOf(getMainLooper()).idle()
        assertStyle(tabViews[0], false)
        assertStyle(tabViews[1], true)

        val appBar = activity.findViewById<AppBarLayout>(R.id.app_bar_layout)!!
        val refresh = activity.findViewById<android.view.View>(R.id.home_refresh_layout)!!
        // A collapsed app bar disables the home pull-to-refresh, and expanding it enables it
        // again.
        appBar.setExpanded(false, false)
        shadowOf(getMainLooper()).idle()
        assertFalse(refresh.isEnabled)
        appBar.setExpanded(true, false)
        shadowOf(getMainLooper()).idle()
        assertTrue(refresh.isEnabled)
    }

    @Test
    fun gamePagesUnderTheHomeTabs() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)!!
        assertTrue(waitForMain { tabs.tabCount == 3 })
        // the pages belong to the home fragment, not to the activity
        val home = activity.supportFragmentManager.findFragmentById(android.R.id.content)!!
        // A type's page, found by the tag f plus its position in the home fragment's child
        // manager.
        fun page(position: Int) = home.childFragmentManager.findFragmentByTag("f$position")!!.requireView()
        val list = page(0).findViewById<RecyclerView>(R.id.recycler_view)!!
        val refresh = page(0).findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as BaseQuickAdapter<HomeGameEntity, *>
        // Page 1 of the first type holds five games.
        assertTrue(waitForMain { adapter.data.size == 5 })

        // Scrolls so the RecyclerView binds the row, waits for its holder and returns the row
        // view.
        fun row(position: Int): View {
            list.scrollToPosition(position)
            waitForMain { list.findViewHolderForAdapterPosition(position) != null }
            return list.findViewHolderForAdapterPosition(position)!!.itemView
        }
        // Hidden text views read as null, so absent labels compare as null.
        fun View.text(id: Int) = findViewById<TextView>(id)!!.let { if (it.visibility == View.VISIBLE) it.text.toString() else null }
        val first = row(0)
        // The first game's visible texts, in the order of the ids below.
        assertEquals(
            listOf("Sky Raider", "1000 playing", "Action", "Hot", "New", "Action game no. 1", "Detail"),
            listOf(R.id.tv_game_name, R.id.tv_game_player_count, R.id.tv_game_tab1, R.id.tv_game_tab2,
                R.id.tv_game_tab3, R.id.tv_game_desc, R.id.tv_game_detail).map { first.text(it) }
        )
        // The icon arrives through Glide.
        assertTrue(waitForMain { first.findViewById<ImageView>(R.id.iv_game_icon)!!.drawable != null })
        // a game without labels hides both label tags
        assertEquals(listOf(null, null), listOf(R.id.tv_game_tab2, R.id.tv_game_tab3).map { row(2).text(it) })

        // scrolling to the end loads the next pages, until there are no more; pulling reloads page 1
        val settled = { waitForMain(stepMs = 50) { refresh.state == RefreshState.None } }
        refresh.autoLoadMore()
        // Page 2 adds five games.
        assertTrue(waitForMain(stepMs = 50) { adapter.data.size == 10 } && settled())
        refresh.autoLoadMore()
        // Page 3 adds two games and is the last page.
        assertTrue(waitForMain(stepMs = 50) { adapter.data.size == 12 } && settled())
        // There is no fourth page, so no further load starts.
        assertFalse(refresh.autoLoadMore())
        refresh.autoRefresh()
        // Refresh replaces the list with page 1's five games; the failed load-more below then
        // retries page 2, bringing the list back to ten.
        assertTrue(waitForMain(stepMs = 50) { adapter.data.size == 5 } && settled())
        // with the server down, [load] shows the network error view; its tap loads again, to [rows] rows
        fun failThenRetry(rows: Int, load: () -> Unit) {
            // With the server stopped, GameApi's request fails and the model passes null on.
            server.stop()
            load()
            assertTrue(waitForMain(stepMs = 50) { page(0).hasText(R.string.state_network_error) } && settled())
            // A new server, so the retry's request gets an answer.
            server = GameServer()
            page(0).findText(R.string.state_network_error)!!.performClick()
            assertTrue(waitForMain { adapter.data.size == rows })
        }
        // a failed load-more: the tap keeps the rows and adds the next page
        failThenRetry(10) { refresh.autoLoadMore() }

        // the type with no games shows the empty view
        tabs.getTabAt(2)!!.select()
        // isShown confirms that the third type's page is the one on screen.
        assertTrue(waitForMain { home.childFragmentManager.findFragmentByTag("f2")?.view?.let { it.isShown && it.hasText(R.string.state_empty) } == true })

        // a failed refresh: the tap loads page 1 again
        failThenRetry(5) {
            tabs.getTabAt(0)!!.select()
            // The first type's tab is selected again before refreshing, because refresh belongs to
            // that page.
            refresh.autoRefresh()
        }
    }

    /**
     * Collects the views in this view's tree that show the string resource and returns the first,
     * or null.
     */
    private fun View.findText(id: Int): View? =
        ArrayList<View>().also { findViewsWithText(it, resources.getString(id), View.FIND_VIEWS_WITH_TEXT) }.firstOrNull()

    private fun View.hasText(id: Int) = findText(id) != null
}
