package net.selrovia.mswb

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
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

@RunWith(RobolectricTestRunner::class)
class GameListTest {
    private var server = GameServer()

    @After
    fun tearDown() {
        server.stop()
        Glide.tearDown()
    }

    @Test
    fun gamePagesUnderTheHomeTabs() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)!!
        assertTrue(waitForMain { tabs.tabCount == 3 })
        fun page(position: Int) = activity.supportFragmentManager.findFragmentByTag("f$position")!!.requireView()
        val list = page(0).findViewById<RecyclerView>(R.id.recycler_view)!!
        val refresh = page(0).findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as BaseQuickAdapter<HomeGameEntity, *>
        assertTrue(waitForMain { adapter.data.size == 5 })

        fun row(position: Int): View {
            list.scrollToPosition(position)
            waitForMain { list.findViewHolderForAdapterPosition(position) != null }
            return list.findViewHolderForAdapterPosition(position)!!.itemView
        }
        fun View.text(id: Int) = findViewById<TextView>(id)!!.let { if (it.visibility == View.VISIBLE) it.text.toString() else null }
        val first = row(0)
        assertEquals(
            listOf("Sky Raider", "1000 playing", "Action", "Hot", "New", "Action game no. 1", "Detail"),
            listOf(R.id.tv_game_name, R.id.tv_game_player_count, R.id.tv_game_tab1, R.id.tv_game_tab2,
                R.id.tv_game_tab3, R.id.tv_game_desc, R.id.tv_game_detail).map { first.text(it) }
        )
        assertTrue(waitForMain { first.findViewById<ImageView>(R.id.iv_game_icon)!!.drawable != null })
        // a game without labels hides both label tags
        assertEquals(listOf(null, null), listOf(R.id.tv_game_tab2, R.id.tv_game_tab3).map { row(2).text(it) })

        // scrolling to the end loads the next pages, until there are no more; pulling reloads page 1
        val settled = { waitForMain(stepMs = 50) { refresh.state == RefreshState.None } }
        refresh.autoLoadMore()
        assertTrue(waitForMain(stepMs = 50) { adapter.data.size == 10 } && settled())
        refresh.autoLoadMore()
        assertTrue(waitForMain(stepMs = 50) { adapter.data.size == 12 } && settled())
        assertFalse(refresh.autoLoadMore())
        refresh.autoRefresh()
        assertTrue(waitForMain(stepMs = 50) { adapter.data.size == 5 } && settled())

        // the type with no games shows the empty view
        tabs.getTabAt(2)!!.select()
        assertTrue(waitForMain { activity.supportFragmentManager.findFragmentByTag("f2")?.view?.let { it.isShown && it.hasText(R.string.state_empty) } == true })

        // with the server down a refresh shows the network error view; its tap loads again
        server.stop()
        tabs.getTabAt(0)!!.select()
        refresh.autoRefresh()
        assertTrue(waitForMain(stepMs = 50) { page(0).hasText(R.string.state_network_error) })
        server = GameServer()
        page(0).findText(R.string.state_network_error)!!.performClick()
        assertTrue(waitForMain { adapter.data.size == 5 })
    }

    private fun View.findText(id: Int): View? =
        ArrayList<View>().also { findViewsWithText(it, resources.getString(id), View.FIND_VIEWS_WITH_TEXT) }.firstOrNull()

    private fun View.hasText(id: Int) = findText(id) != null
}
